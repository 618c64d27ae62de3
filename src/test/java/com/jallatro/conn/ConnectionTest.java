/*
 * Drives the lobby's connection layer end to end through LobbyTestBase's helpers. The tests log in
 * over the socket or, when the TCP port refuses, over HTTP, and then check what the connection
 * service broadcasts and which dialogs appear. broadcast scans the intents Robolectric recorded on
 * the application, so an assertion sees every matching broadcast since the test began. One test
 * builds a Sender on a stub Connection to check that restarting its loop leaves a single sending
 * thread.
 */
package com.jallatro.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jallatro.core.Const;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.UserInfo;
import com.jallatro.lobby.LobbyTestBase;
import com.jallatro.lobby.LoginView;
import com.jallatro.lobby.PCActivity;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionTest extends LobbyTestBase {
	/** Messages the connection service has broadcast to the client so far. */
	private static boolean broadcast(String prefix) {
		// Goes through every recorded intent and matches only the com.jallatro.gmp action with a
		// msg extra that starts with the prefix. It returns false when nothing matched or nothing
		// was broadcast.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			String msg = i.getStringExtra("msg");
			if ("com.jallatro.gmp".equals(i.getAction()) && msg != null && msg.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void socketCarriesLoginAndSilenceIsNoticed() {
		start();
		login("10001", "123456");
		assertEquals(Const.CONNTYPE_SOCKET, GlobalCfg.getConnCtrl().getConnType());
		// the notice repeats each interval and counts the whole silence: notices do not reset it
		ConnectionService.cs.sender.intervalTime = 300;
		waitFor(() -> broadcast("1000008&time=1"));
	}

	@Test
	public void httpWhenSocketPortClosedAndHeartbeatFetchesPushes() throws Exception {
		start();
		// Binding port 0 takes a free port, and closing the socket at the end of the block leaves
		// nothing listening there. The socket connect at login therefore fails and the connection
		// falls back to HTTP.
		try (ServerSocket closed = new ServerSocket(0)) {
			GlobalCfg.connCtrl.TCP_PORT = "" + closed.getLocalPort();
		}
		login("10001", "123456");
		assertEquals(Const.CONNTYPE_HTTP, GlobalCfg.getConnCtrl().getConnType());
		// over HTTP a pushed message waits at the server for the next request: the heartbeat
		server.push("10001", "11&msg=来自服务器");
		// A 200 heartbeat period makes the next HTTP request, which picks up the pushed message,
		// come soon.
		GlobalCfg.getConnCtrl().setHeartSleep(200);
		waitFor(() -> dialogTexts().contains("来自服务器"));
		// a message with a url goes out with the user, wide characters before the url too
		GlobalCfg.getConnCtrl().addMessage("127&type=3&start=5&n=中文&url=http://127.0.0.1/a?b=1");
		waitFor(() -> broadcast("127&type=3&start=5&isEnd=1&ucount=2"));
	}

	@Test
	public void noConnectionNorScreenYet() {
		host();
		// a game's screen without a saved user closes at once: no view is shown
		PCActivity pc = Robolectric.buildActivity(PCActivity.class).setup().get();
		idle();
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		idle();
		assertTrue(pc.isFinishing());
		// An empty address and port 0 show that no connection was opened.
		assertEquals("", GlobalCfg.getConnCtrl().getConnIP());
		assertEquals(0, GlobalCfg.getConnCtrl().getConnPort());
	}

	/** A send loop stopped and started again while it pauses: one loop sends. */
	@Test
	public void aRestartedSendLoopRunsAlone() throws InterruptedException {
		GlobalCfg.myself = new UserInfo();
		Set<Thread> senders = ConcurrentHashMap.newKeySet();
		// The stub connects without a network and records every thread that sends, so the set's
		// size counts distinct send loops.
		Connection c = new Connection() {
			public boolean openConn() {
				return true;
			}

			void closeConn() {
			}

			String readMessageFromStream() {
				return "";
			}

			String setMessageToServer(String m) {
				senders.add(Thread.currentThread());
				return "";
			}
		};
		c.isConn = true;
		Sender sender = new Sender(c);
		sender.startThread();
		// The 50 sleep lets the first loop reach its pause; it is then stopped and a second start
		// follows at once.
		Thread.sleep(50);
		sender.stopThread();
		sender.startThread();
		for (int i = 0; i < 6; i++) {
			sender.sendMsgVec.add("127&type=3&start=0");
		}
		waitFor(sender.sendMsgVec::isEmpty);
		sender.stopThread();
		// A single thread means the stopped loop never sent any of the six messages.
		assertEquals(1, senders.size());
	}

	@Test
	public void serverGoneGivesReconnectDialog() {
		start();
		login("10001", "123456");
		server.stop();
		GlobalCfg.getConnCtrl().addMessage("127&type=3&start=0");
		// the send fails, then the send loop ends with its disconnect notice
		waitFor(() -> broadcast("175&type=3") && dialogTexts().contains("网络连接中断"));
		// The dialog's positive button leads back to the login screen.
		click(((XAlertDialog) dialog()).positiveButton);
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
	}
}
