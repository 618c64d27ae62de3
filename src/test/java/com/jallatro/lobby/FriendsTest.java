/*
 * Covers the lobby's friends tab: ordering and greying of rows, rows added by accept notices, the
 * info card with its delete, SMS invite and game invite buttons, and game invites received.
 * friendsTab logs in, opens the tab and waits until a known friend's row exists, then returns that
 * row's parent as the list. Rows carry the friend's uid as their tag, which order joins to read
 * the list's order. Peer connects a real account so a friend is online, and server.push or
 * Peer.send deliver notices and invites.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallatro.core.GlobalCfg;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The friends tab, its info card, delete, SMS and game invites. */
public class FriendsTest extends LobbyTestBase {
	LobbyView lobby;

	/** Logs in and opens the friends tab; returns the list once the 127 reply is shown. */
	ViewGroup friendsTab(String uid, String pwd, String anyFriend) {
		start();
		lobby = login(uid, pwd);
		clickTab(lobby, 1);
		// The tab loads its list asynchronously, so waiting on a row that must exist tells when
		// the list is shown.
		waitFor(() -> view(anyFriend) != null);
		return (ViewGroup) view(anyFriend).getParent();
	}

	/** The friend's row, or null. */
	View view(String uid) {
		return GlobalCfg.activityInstance.getWindow().getDecorView().findViewWithTag(uid);
	}

	static String order(ViewGroup list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Joins the tags of every child, so a list of two rows reads, for example, "10002
			// 10003".
			sb.append(list.getChildAt(i).getTag()).append(' ');
		}
		return sb.toString().trim();
	}

	/** Legacy graphics keep no pixels: the greyed copy is the one drawn through a ColorMatrixColorFilter. */
	boolean greyed(String uid) {
		ImageView icon = (ImageView) view(uid).findViewById(R.id.friend_icon);
		// The icon must be a BitmapDrawable; any other drawable type would throw
		// ClassCastException here.
		return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getDescription().contains("ColorMatrixColorFilter");
	}

	/** Opens the friend's info card by its message button; returns the card's buttons once 124 is shown. */
	ViewGroup card(String uid) {
		click(view(uid).findViewById(R.id.friend_msg));
		View decor = GlobalCfg.activityInstance.getWindow().getDecorView();
		// The card is ready once its message view turns visible.
		waitFor(() -> decor.findViewById(R.id.userInfo_msg).getVisibility() == View.VISIBLE);
		return (ViewGroup) decor.findViewById(R.id.userInfo_buttons);
	}

	static XAlertDialog alert() {
		return (XAlertDialog) dialog();
	}

	@Test
	public void listPutsOnlineFirstGreysOfflineAnd45MovesAFriend() throws Exception {
		try (Peer two = new Peer(tcpPort, "10002", "123456")) {
			ViewGroup list = friendsTab("10001", "123456", "10003");
			// 10002 is online through Peer two, so it comes first; the offline 10003 is greyed.
			assertEquals("10002 10003", order(list));
			assertTrue(texts(list).contains("玩家二(10002)\n玩家三(10003)"));
			assertFalse(greyed("10002"));
			assertTrue(greyed("10003"));
			try (Peer three = new Peer(tcpPort, "10003", "654321")) {
				// Logging 10003 in puts it first, and closing its peer at the end of the block
				// restores the earlier order.
				waitFor(() -> order(list).equals("10003 10002"));
			}
			waitFor(() -> order(list).equals("10002 10003"));
		}
	}

	@Test
	public void acceptedFriendGetsItsRowOnce() throws Exception {
		ViewGroup list = friendsTab("10001", "123456", "10003");
		try (Peer four = new Peer(tcpPort, "10004", "123456")) {
			four.send("24&type=9&touid=10001");
			waitFor(() -> view("10004") != null);
			// The accepting friend's row goes to the top of the list.
			assertEquals("10004 10002 10003", order(list));
			assertTrue(texts(list).contains("玩家四(10004)"));
			assertTrue(dialogTexts().contains("玩家四已同意你的好友请求"));
			Object first = dialog();
			four.send("24&type=9&touid=10001");
			// A repeated accept shows a fresh dialog, a different object, but adds no second row.
			waitFor(() -> dialog() != first && dialogTexts().contains("玩家四已同意你的好友请求"));
			assertEquals("10004 10002 10003", order(list));
		}
	}

	@Test
	public void firstFriendReplacesTheNoFriendsNotice() throws Exception {
		start();
		lobby = login("10004", "123456");
		clickTab(lobby, 1);
		// With no friends, the tab shows a notice instead of a list.
		waitFor(() -> texts(lobby.activity.findViewById(R.id.lobbyView_tabs)).contains("您还没有添加好友"));
		try (Peer two = new Peer(tcpPort, "10002", "123456")) {
			two.send("24&type=9&touid=10004");
			waitFor(() -> view("10002") != null);
			// The new friend's row stands alone in the list that replaced the notice.
			assertEquals("10002", order((ViewGroup) view("10002").getParent()));
		}
	}

	@Test
	public void addedFriendWithAHeadPastTheTwelfthGetsItsRow() {
		ViewGroup list = friendsTab("10001", "123456", "10003");
		server.push("10001", "24&type=9&fromuid=10004&uname=玩家四&imgIdx=15&msg=你和玩家四已成为好友");
		waitFor(() -> view("10004") != null);
		// A pushed notice with head index 15 still yields a row, placed at the top.
		assertEquals("10004 10002 10003", order(list));
	}

	@Test
	public void infoCardShowsAndItsDeleteAsksThenRemovesTheFriend() {
		ViewGroup list = friendsTab("10001", "123456", "10003");
		ViewGroup buttons = card("10003");
		View decor = GlobalCfg.activityInstance.getWindow().getDecorView();
		String card = texts((View) buttons.getParent());
		assertTrue(card, card.contains("玩家三") && card.contains("10003") && card.contains("很少上线"));
		assertEquals(3, buttons.getChildCount()); // invite, chat, delete
		click(buttons.getChildAt(2));
		assertTrue(dialogTexts().contains("你确定要删除\"玩家三\"吗？"));
		click(alert().negativeButton);
		// Cancelling closes the dialog, and the server still lists both friends.
		assertFalse(alert().isShowing());
		assertTrue(server.account("10001").endsWith("friends=[10002, 10003]"));
		click(buttons.getChildAt(2));
		click(alert().positiveButton);
		// Confirming closes the card. The row is then removed asynchronously, and the server's
		// list drops 10003.
		assertNull(decor.findViewById(R.id.userInfo_buttons));
		waitFor(() -> view("10003") == null);
		assertEquals("10002", order(list));
		assertTrue(dialogTexts().contains("已将玩家三从好友中删除"));
		assertTrue(server.account("10001").endsWith("friends=[10002]"));
	}

	@Test
	public void smsInviteGoesToAnOfflineFriendsBoundPhone() {
		friendsTab("10001", "123456", "10003");
		ViewGroup buttons = card("10003");
		click(buttons.getChildAt(0));
		assertTrue(dialogTexts().contains("确定要发送短信邀请你的好友吗？"));
		click(alert().positiveButton);
		// The SMS goes to the phone bound to the offline friend's account, and its text names the
		// sender.
		assertEquals("13800000003", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("玩家一"));
		assertTrue(dialogTexts().contains("邀请消息发送成功."));
	}

	@Test
	public void inviteButtonOnlyForOfflineFriendsAndEnabledOnlyWithAPhone() throws Exception {
		ViewGroup list = friendsTab("10001", "123456", "10003");
		ViewGroup buttons = card("10002"); // offline, no bound phone
		assertEquals(3, buttons.getChildCount());
		// Without a bound phone the invite button is still shown, but disabled.
		assertFalse(buttons.getChildAt(0).isEnabled());
		// Going back closes the card so another card can open.
		lobby.onKeyBack();
		try (Peer three = new Peer(tcpPort, "10003", "654321")) {
			waitFor(() -> order(list).equals("10003 10002"));
			assertEquals(2, card("10003").getChildCount()); // online, in the lobby: chat, delete
		}
	}

	@Test
	public void gameInviteFromFriendActivityReachesTheFriendAndReturnsToTheGame() throws Exception {
		try (Peer two = new Peer(tcpPort, "10002", "123456")) {
			start();
			login("10001", "123456");
			// The intent carries the user, game id 201, and the game's package and activity, which
			// FriendActivity returns to.
			Intent intent = new Intent().putExtra("userInfo", GlobalCfg.myself).putExtra("gameid", 201)
					.putExtra("pkg", "com.example.game.poker").putExtra("cls", "com.example.game.poker.PokerActivity");
			FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, intent).setup().get();
			waitFor(() -> view("10002") != null);
			ViewGroup buttons = card("10002");
			assertEquals(3, buttons.getChildCount()); // game, chat, delete
			click(buttons.getChildAt(0));
			String invite = two.read("132&");
			// The invite reaching the peer names the sender and game id 201.
			assertTrue(invite, invite.contains("type=0&otheruid=10001&gametype=201"));
			waitFor(friends::isFinishing);
			// After sending, FriendActivity finishes and starts the game activity named in its
			// intent.
			assertEquals(new ComponentName("com.example.game.poker", "com.example.game.poker.PokerActivity"),
					shadowOf(friends).getNextStartedActivity().getComponent());
		}
	}

	@Test
	public void gameInviteReceivedStartsTheInstalledGame() throws Exception {
		friendsTab("10001", "123456", "10003");
		try (Peer two = new Peer(tcpPort, "10002", "123456")) {
			two.send("132&type=0&otheruid=10001&gametype=201");
			// While the game is not installed, an invite only shows a dialog.
			waitFor(() -> dialogTexts().contains("斗地主还没有安装"));
			// Registering the game's activity with the package manager makes it count as installed
			// for the second invite.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addActivityIfNotPresent(new ComponentName("com.example.game.poker", "com.example.game.poker.PokerActivity"));
			two.send("132&type=0&otheruid=10001&gametype=201");
			waitFor(() -> shadowOf(lobby.activity).peekNextStartedActivity() != null);
			Intent game = shadowOf(lobby.activity).getNextStartedActivity();
			assertEquals("com.example.game.poker.PokerActivity", game.getComponent().getClassName());
			// The started game is told that it is a friend game and which uid invited.
			assertTrue(game.getBooleanExtra("friendgame", false));
			assertEquals("10002", game.getStringExtra("frienduid"));
		}
	}
}
