/*
 * Pushes server messages to the logged-in client and checks the dialogs and replies that result.
 * Disconnect and logout return to login, and errors and notices show their text. A notice offering
 * an SMS asks before sending it. Friend requests come in two message forms, and confirmations and
 * verify replies are answered. host() swaps GlobalCfg.connCtrl for a subclass that records every
 * message the client queues in sent, so tests can check replies without reading the server.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.SmsManager;

import com.jallatro.core.ConnCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Messages the lobby's view does not take reach LobbyMsgResponse. */
public class ServerMessageTest extends LobbyTestBase {
	/**
	 * Every message passed to addMessage, in call order, including the login messages that count()
	 * tallies.
	 */
	final List<String> sent = new ArrayList<>();

	/** The host's part, with a ConnCtrl that also notes what the client sends. */
	@Override
	protected void host() {
		super.host();
		// Copying IP and ports from the controller super.host() set up points the recording one at
		// the same server, so this must run after super.host().
		ConnCtrl c = new ConnCtrl() {
			@Override
			public void addMessage(String message) {
				sent.add(message);
				super.addMessage(message);
			}
		};
		c.IP = GlobalCfg.connCtrl.IP;
		c.TCP_PORT = GlobalCfg.connCtrl.TCP_PORT;
		c.HTTP_PORT = GlobalCfg.connCtrl.HTTP_PORT;
		GlobalCfg.connCtrl = c;
	}

	/**
	 * The push must be accepted for that user; the method then waits until the given text shows
	 * and returns the current dialog.
	 */
	private XAlertDialog push(String uid, String msg, String shown) {
		assertTrue(server.push(uid, msg));
		waitFor(() -> dialogTexts().contains(shown));
		return (XAlertDialog) dialog();
	}

	/**
	 * Scans every dialog shown during the test, including dismissed ones, so text that ever
	 * appeared is caught.
	 */
	private static boolean everShown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (texts(d.getWindow().getDecorView()).contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void disconnectAndLogoutGoBackToLogin() {
		start();
		login("10001", "123456");
		click(push("10001", "175&type=3", "网络连接中断,请重新登录.").positiveButton);
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
		login("10001", "123456");
		// Pushing "4&" shows no dialog and takes the client straight back to login.
		assertTrue(server.push("10001", "4&"));
		waitFor(() -> GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
	}

	@Test
	public void errorAndNoticesShowTheirText() {
		start();
		login("10001", "123456");
		click(push("10001", "2&ok=0&errinfo=操作失败", "操作失败").positiveButton);
		// Two messages joined by | in one push: the error with ok=1 shows nothing, and only the
		// notice appears.
		click(push("10001", "2&ok=1&errinfo=不该显示|11&msg=系统公告", "系统公告").positiveButton);
		// A notice with only memo still opens a dialog.
		push("10001", "11&memo=只有备注", "只有备注");
		assertFalse(everShown("不该显示"));
	}

	@Test
	public void noticeWithSmsAsksBeforeSending() {
		start();
		login("10001", "123456");
		XAlertDialog d = push("10001", "11&msg=活动&memo=发短信领奖&c=CODE1&n=10658000", "发短信领奖");
		assertTrue(dialogTexts().contains("活动"));
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		click(d.negativeButton);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		d = push("10001", "11&memo=再发短信&c=CODE2&n=10658001", "再发短信");
		// Without msg, the dialog title is the bbsTitle string.
		assertTrue(dialogTexts().contains(lobbyString(R.string.bbsTitle)));
		click(d.positiveButton);
		// The n field becomes the destination and the c field the body.
		assertEquals("10658001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("CODE2", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void friendRequestsAskAndReply() {
		start();
		login("10004", "123456");
		// Type 24 and type 83 requests both offer accept and decline; accepting adds the friend on
		// the server.
		click(push("10004", "24&type=2&fromuid=10002&msg=玩家二想加你为好友", "玩家二想加你为好友").positiveButton);
		waitFor(() -> dialogTexts().contains("你和玩家二已成为好友"));
		click(push("10004", "83&req=10003&t=玩家三想加你为好友&requid=10003", "玩家三想加你为好友").positiveButton);
		waitFor(() -> dialogTexts().contains("你和玩家三已成为好友"));
		assertTrue(server.account("10004").contains("&friends=[10002, 10003]"));
		click(push("10004", "24&type=2&fromuid=10001&msg=玩家一想加你为好友", "玩家一想加你为好友").negativeButton);
		click(push("10004", "83&req=10001&t=玩家一请求&requid=10001", "玩家一请求").negativeButton);
		// Declining sends a reply in each form and leaves the friends list unchanged.
		assertTrue(sent.contains("24&type=10&touid=10001"));
		assertTrue(sent.contains("83&resp=0&requid=10001"));
		assertTrue(server.account("10004").contains("&friends=[10002, 10003]"));
	}

	@Test
	public void confirmAndVerifyReply() {
		start();
		login("10001", "123456");
		XAlertDialog d = push("10001", "52&msg=确定兑换?&bt_l=兑换&c=X1", "确定兑换?");
		// The negative button keeps its own label, with a trailing space, even though bt_l is
		// given.
		assertEquals("取消 ", d.negativeButton.getText().toString());
		click(d.negativeButton);
		click(push("10001", "52&msg=再次确认&c=X2", "再次确认").positiveButton);
		// Only the confirmed code is sent back; the cancelled X1 never is.
		assertTrue(sent.contains("52&c=X2"));
		assertFalse(sent.contains("52&c=X1"));
		assertTrue(server.push("10001", "27&ok=1"));
		// "27&ok=1" makes the client send "25&".
		waitFor(() -> sent.contains("25&"));
		// "27&ok=0" must make the client send its login message once more, counted by exact match
		// before and after.
		int logins = count(GlobalCfg.loginMsg);
		assertTrue(server.push("10001", "27&ok=0"));
		waitFor(() -> count(GlobalCfg.loginMsg) == logins + 1);
	}

	private int count(String msg) {
		int n = 0;
		for (String s : sent) {
			if (s.equals(msg)) {
				n++;
			}
		}
		return n;
	}

	private static String lobbyString(int id) {
		return GlobalCfg.getActivity().getString(id);
	}
}
