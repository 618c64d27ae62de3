/*
 * Shared fixture for the lobby's Robolectric tests. Each test starts a fresh GameServer on free
 * ports over a new temp directory and clears the GlobalCfg statics. host() then registers a
 * SerialService binder and a ConnCtrl aimed at that server, and start() builds MainActivity on top
 * of it. The helpers drive the UI by idling the main looper after each click, and waitFor polls
 * while background threads talk to the server. texts and dialogTexts flatten the visible text of a
 * view tree into lines that tests compare.
 */
package com.jallatro.lobby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatro.conn.ConnectionService;
import com.jallatro.core.ConnCtrl;
import com.jallatro.core.Const;
import com.jallatro.core.GlobalCfg;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * Starts the stand-in server and, as the host does, registers the connection service's binder and
 * points ConnCtrl at the stand-in before an activity binds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class LobbyTestBase {
	protected GameServer server;
	protected File files;
	protected int tcpPort, httpPort;
	/** Counts the tests run, so that a send loop left over from an ended test is known. */
	static volatile int testRun;

	@Before
	public void startServer() throws IOException {
		// Bumped first, so a SerialService send loop from the previous test sees a different
		// number and stops.
		testRun++;
		// These statics outlive a test in the same JVM, so each one is reset before the next
		// activity reads it.
		GlobalCfg.activityInstance = null;
		GlobalCfg.connCtrl = null;
		GlobalCfg.isBindService = false;
		GlobalCfg.myself = null;
		GlobalCfg.loginMsg = "";
		Const.wapGateway = "127.0.0.1:1";
		files = Files.createTempDirectory("files").toFile();
		tcpPort = freePort();
		httpPort = freePort();
		server = new GameServer(tcpPort, httpPort, files);
		server.start();
	}

	@After
	public void stopServer() {
		// Only a connection the lobby bound is closed; a test that never bound has none.
		if (GlobalCfg.connCtrl != null && GlobalCfg.isBindService) {
			GlobalCfg.connCtrl.closeConn();
		}
		server.stop();
	}

	static int freePort() throws IOException {
		// Port 0 lets the OS pick a free port; the socket closes on return so the server can bind
		// it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The host's part: the service binder, and ConnCtrl pointed at the stand-in. */
	protected void host() {
		Application app = RuntimeEnvironment.getApplication();
		// Any bind to the ConnectionService component gets this SerialService's binder, so its
		// broadcasts are delivered one at a time.
		ConnectionService service = Robolectric.setupService(SerialService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
				service.onBind(null));
		// A new ConnCtrl aimed at the loopback address, with both ports as strings as its fields
		// take them.
		GlobalCfg.connCtrl = new ConnCtrl();
		GlobalCfg.connCtrl.IP = "127.0.0.1";
		GlobalCfg.connCtrl.TCP_PORT = "" + tcpPort;
		GlobalCfg.connCtrl.HTTP_PORT = "" + httpPort;
	}

	/**
	 * Android hands a receiver its ordered broadcasts one at a time. Robolectric sets the receiver's
	 * pending result when it posts a broadcast, so when the service's thread sends several at once (a
	 * reply of "130|108|131") the shared GMPReceiver finishes one twice: "Broadcast already finished".
	 * This service waits until each broadcast has been delivered, to the lobby and to a game's screen
	 * that holds the receiver too. A send loop still waiting when its test ends broadcasts no more
	 * into the next test, whose own loop may be sending.
	 */
	public static class SerialService extends ConnectionService {
		/**
		 * Read on the thread's first use, so each thread keeps the run it started in; a loop from
		 * run 4 still sending in run 5 then drops its broadcasts.
		 */
		private static final ThreadLocal<Integer> loopRun = ThreadLocal.withInitial(() -> testRun);

		@Override
		public void sendOrderedBroadcast(Intent intent, String permission) {
			if (loopRun.get() != testRun) {
				return;
			}
			super.sendOrderedBroadcast(intent, permission);
			// On the main thread nothing else would run the deliveries, so waiting here would only
			// stall until the latch timed out.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				return;
			}
			// the deliveries are on the main looper now: wait until the looper has passed them
			for (int pass = 0; pass < 2; pass++) {
				CountDownLatch done = new CountDownLatch(1);
				new Handler(Looper.getMainLooper()).post(done::countDown);
				try {
					// The 5 s limit keeps a looper that nobody idles from blocking the sender for
					// good; the result is ignored.
					done.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the send loop can see it.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	protected MainActivity start() {
		host();
		// The service binder and ConnCtrl from host() must be in place before setup() creates and
		// resumes the activity.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until cond holds; background threads talk to the stand-in meanwhile. */
	protected static void waitFor(BooleanSupplier cond) {
		// A 20 s deadline; the condition is checked right after each idle, so one that already
		// holds returns without sleeping.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The short sleeps give background threads time to post results for the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	/** Logs in through the login screen and waits for the lobby. */
	protected LobbyView login(String uid, String pwd) {
		// Expects the login view to be showing, as right after start(); otherwise the cast fails.
		LoginView login = (LoginView) GlobalCfg.getViewCtrl().getCurrentShowView();
		login.nameEdit.setText(uid);
		login.pwdEdit.setText(pwd);
		click(login.loginButton);
		waitFor(() -> GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LobbyView);
		return (LobbyView) GlobalCfg.getViewCtrl().getCurrentShowView();
	}

	protected static Dialog dialog() {
		// The latest dialog may already be dismissed, which dialogTexts checks.
		return ShadowDialog.getLatestDialog();
	}

	/** All texts shown in a view tree, joined by new lines. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	static void collect(View v, StringBuilder sb) {
		// Hidden subtrees are skipped, so GONE or INVISIBLE views never appear in texts().
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line, and each text ends with a newline, which is why tests trim
		// single values.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	protected static String dialogTexts() {
		Dialog d = dialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** Clicks tab i of the lobby's tab bar (0 games, 1 friends, 2 members, 3 recharge, 4 profile). */
	protected static void clickTab(LobbyView lobby, int i) {
		ViewGroup tabs = (ViewGroup) lobby.activity.findViewById(R.id.lobbyView_tabs);
		// The tab buttons sit two levels below the tabs view; i counts them in order.
		click(((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(i));
	}

	/** The views with this id in the tree, in order. */
	protected static java.util.List<View> findAll(View v, int id) {
		java.util.List<View> found = new java.util.ArrayList<>();
		// Pre-order walk: a parent is listed before its children, and siblings in child order.
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return found;
	}
}
