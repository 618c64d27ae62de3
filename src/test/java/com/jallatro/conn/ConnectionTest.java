package com.jallatro.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jallatro.core.Const;
import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.LobbyTestBase;
import com.jallatro.lobby.LoginView;
import com.jallatro.ui.XAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

public class ConnectionTest extends LobbyTestBase {
	/** Messages the connection service has broadcast to the client so far. */
	private static boolean broadcast(String prefix) {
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
		try (ServerSocket closed = new ServerSocket(0)) {
			GlobalCfg.connCtrl.TCP_PORT = "" + closed.getLocalPort();
		}
		login("10001", "123456");
		assertEquals(Const.CONNTYPE_HTTP, GlobalCfg.getConnCtrl().getConnType());
		// over HTTP a pushed message waits at the server for the next request: the heartbeat
		server.push("10001", "11&msg=来自服务器");
		GlobalCfg.getConnCtrl().setHeartSleep(200);
		waitFor(() -> dialogTexts().contains("来自服务器"));
	}

	@Test
	public void serverGoneGivesReconnectDialog() {
		start();
		login("10001", "123456");
		server.stop();
		GlobalCfg.getConnCtrl().addMessage("127&type=3&start=0");
		// the send fails, then the send loop ends with its disconnect notice
		waitFor(() -> broadcast("175&type=3") && dialogTexts().contains("网络连接中断"));
		click(((XAlertDialog) dialog()).positiveButton);
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
	}
}
