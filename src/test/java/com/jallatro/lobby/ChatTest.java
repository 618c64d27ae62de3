/*
 * Drives the chat window from the friends tab against real accounts. Peer logs another account
 * into the TCP server so messages go both ways, and server.push injects a message from any sender.
 * Views are looked up in the current activity's window, and friend rows by their uid tag. openChat
 * logs in and opens the tab only when no activity exists yet, so a second call in the same test
 * just clicks another row. shown renders the chat body as text so whole conversations can be
 * compared.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jallatro.core.GlobalCfg;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Test;

/** The chat with a friend, opened from the friends tab. */
public class ChatTest extends LobbyTestBase {
	static View find(int id) {
		return GlobalCfg.activityInstance.getWindow().getDecorView().findViewById(id);
	}

	static View row(String uid) {
		return GlobalCfg.activityInstance.getWindow().getDecorView().findViewWithTag(uid);
	}

	/** Logs 10001 in (the first time), opens the friends tab and then the chat by the friend's row. */
	void openChat(String uid) {
		// The null check makes the login happen once per test; later calls reuse the open lobby.
		if (GlobalCfg.activityInstance == null) {
			start();
			LobbyView lobby = login("10001", "123456");
			clickTab(lobby, 1);
			waitFor(() -> row(uid) != null);
		}
		click(row(uid));
	}

	static EditText input() {
		return (EditText) find(R.id.chat_EditText);
	}

	static String shown() {
		return texts(find(R.id.chat_body));
	}

	static void send(String text) {
		input().setText(text);
		click(find(R.id.chat_Send));
	}

	/** A click beside the chat window closes it. */
	static void close() {
		// Clicks the chat window's parent, the area around the window, which closes the chat.
		click((View) find(R.id.chat).getParent());
	}

	static boolean newMessage(String uid) {
		View bt = row(uid).findViewById(R.id.friend_msg);
		// A row has an unread message when its message button's background was created from
		// friend_chat.
		return shadowOf(bt.getBackground()).getCreatedFromResId() == R.drawable.friend_chat;
	}

	/** The next chat the peer gets, its values URL-decoded. */
	static String read(Peer p) throws Exception {
		// Takes the next message starting with 6&, the chat, and decodes it, because chat values
		// travel URL-encoded.
		return URLDecoder.decode(p.read("6&"), "UTF-8");
	}

	@Test
	public void sendsAndShowsTheFriendsReply() throws Exception {
		try (Peer two = new Peer(tcpPort, "10002", "123456")) {
			openChat("10002");
			assertEquals("与\"玩家二\"聊天中...", input().getHint().toString());
			// Sending empty text adds nothing to the conversation.
			send("");
			assertEquals("", shown());
			send("你好呀");
			String sent = read(two);
			assertTrue(sent, sent.contains("fromuid=10001") && sent.contains("text=你好呀"));
			// The sender's own line appears at once, before any reply.
			assertEquals("我说:你好呀\n", shown());
			two.send("6&touid=10001&text=在吗");
			waitFor(() -> shown().equals("我说:你好呀\n玩家二说:在吗\n"));
		}
	}

	@Test
	public void keepsTheHistoryPerFriend() throws Exception {
		try (Peer two = new Peer(tcpPort, "10002", "123456")) {
			openChat("10002");
			send("一");
			two.send("6&touid=10001&text=二");
			waitFor(() -> shown().contains("二"));
			server.push("10001", "6&fromuid=10003&fromuname=玩家三&touid=10001&touname=玩家一&text=别处&type=0");
			// A message from a friend whose chat is not open only marks that friend's row; it
			// stays out of the open chat.
			waitFor(() -> newMessage("10003"));
			assertFalse(shown().contains("别处"));
			close();
			two.send("6&touid=10001&text=三");
			waitFor(() -> newMessage("10002"));
			// Clicking the marked row's message button opens that chat with its whole history and
			// clears the mark.
			click(row("10002").findViewById(R.id.friend_msg));
			assertEquals("我说:一\n玩家二说:二\n玩家二说:三\n", shown());
			assertFalse(newMessage("10002"));
			close();
			openChat("10003");
			// History is kept per friend: 10003's chat holds only its own message.
			assertEquals("玩家三说:别处\n", shown());
		}
	}

	@Test
	public void quickPhraseAndFaceFillTheInput() throws Exception {
		try (Peer two = new Peer(tcpPort, "10002", "123456")) {
			openChat("10002");
			click(find(R.id.chat_bt_gen));
			ViewGroup phrases = (ViewGroup) ((ViewGroup) ((ViewGroup) find(R.id.chat_body)).getChildAt(0)).getChildAt(0);
			assertTrue(shown().startsWith("你好!\n一起玩游戏吧?\n"));
			click(phrases.getChildAt(2)); // text, line, text: the second phrase
			assertEquals("一起玩游戏吧?", input().getText().toString());
			click(find(R.id.chat_bt_face));
			GridView faces = (GridView) ((ViewGroup) find(R.id.chat_body)).getChildAt(0);
			assertEquals(22, faces.getAdapter().getCount());
			// Picking grid item 3 inserts /f3/ into the input next to the phrase already there.
			faces.performItemClick(null, 3, 3);
			String text = input().getText().toString();
			assertTrue(text, text.contains("/f3/") && text.contains("一起玩游戏吧?"));
			click(find(R.id.chat_Send));
			// The face code goes out as text, exactly as it stood in the input.
			assertTrue(read(two).contains("text=" + text));
			TextView msg = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) find(R.id.chat_body)).getChildAt(0)).getChildAt(0)).getChildAt(0);
			// On screen the face code is drawn as a single ImageSpan.
			assertEquals(1, ((Spanned) msg.getText()).getSpans(0, msg.length(), ImageSpan.class).length);
		}
	}

	@Test
	public void contactPopupShowsRecentAndFriendsAndSwitchesTheChat() throws Exception {
		try (Peer three = new Peer(tcpPort, "10003", "654321")) {
			openChat("10002");
			View contacts = find(R.id.chat_contact);
			// a friend's chat hides the popup's button (ChatView.hideContacts); shown here to reach the popup
			contacts.setVisibility(View.VISIBLE);
			click(contacts);
			ViewGroup body = (ViewGroup) find(R.id.chat_contact_body);
			// The replace calls strip the U+FFFC object characters and spaces that the rows'
			// images leave, so only names remain. The recent list holds just the friend being
			// chatted with.
			assertEquals("玩家二\n", texts(body).replace("\uFFFC", "").replace(" ", ""));
			click(find(R.id.chat_contact_bt_friend));
			waitFor(() -> texts(body).contains("玩家二"));
			// The friends list shows 玩家三, online through the peer, before 玩家二.
			assertEquals("玩家三\n玩家二\n", texts(body).replace("\uFFFC", "").replace(" ", ""));
			click(body.getChildAt(0));
			// Choosing a contact closes the popup and switches the chat to that friend.
			assertNull(find(R.id.chat_contact_body));
			assertEquals("与\"玩家三\"聊天中...", input().getHint().toString());
			send("hi");
			String sent = three.read("6&");
			assertTrue(sent, sent.contains("touid=10003") && sent.contains("text=hi"));
		}
	}

	@Test
	public void textWithMarkupOrSeparatorsArrivesWholeAndShowsAsTyped() throws Exception {
		try (Peer two = new Peer(tcpPort, "10002", "123456")) {
			openChat("10002");
			send("A&B=C");
			String sent = two.read("6&");
			// The & and = in the text are URL-encoded so they don't split the message's
			// parameters, and type=0 follows as the last parameter.
			assertTrue(sent, sent.contains("&text=" + URLEncoder.encode("A&B=C", "UTF-8") + "&"));
			assertTrue(sent, sent.endsWith("&type=0"));
			two.send("6&touid=10001&text=" + URLEncoder.encode("<b>x</b> & y=1", "UTF-8"));
			waitFor(() -> shown().contains("玩家二说:"));
			// The reply's tags and separators are shown literally, not as markup.
			assertEquals("我说:A&B=C\n玩家二说:<b>x</b> & y=1\n", shown());
		}
	}

	@Test
	public void faceReplacesASelectionMadeBackwards() {
		openChat("10002");
		input().setText("abcdef");
		// A selection from 4 back to 1 covers "bcd". The face replaces it just as it would a
		// forward selection, giving a + /f3/ + ef.
		input().setSelection(4, 1);
		click(find(R.id.chat_bt_face));
		((GridView) ((ViewGroup) find(R.id.chat_body)).getChildAt(0)).performItemClick(null, 3, 3);
		assertEquals("a/f3/ef", input().getText().toString());
	}
}
