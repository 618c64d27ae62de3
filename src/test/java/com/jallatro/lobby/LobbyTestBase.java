package com.jallatro.lobby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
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

	@Before
	public void startServer() throws IOException {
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
		if (GlobalCfg.connCtrl != null && GlobalCfg.isBindService) {
			GlobalCfg.connCtrl.closeConn();
		}
		server.stop();
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The host's part: the service binder, and ConnCtrl pointed at the stand-in. */
	protected void host() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectionService service = Robolectric.setupService(ConnectionService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
				service.onBind(null));
		GlobalCfg.connCtrl = new ConnCtrl();
		GlobalCfg.connCtrl.IP = "127.0.0.1";
		GlobalCfg.connCtrl.TCP_PORT = "" + tcpPort;
		GlobalCfg.connCtrl.HTTP_PORT = "" + httpPort;
	}

	protected MainActivity start() {
		host();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until cond holds; background threads talk to the stand-in meanwhile. */
	protected static void waitFor(BooleanSupplier cond) {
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
		LoginView login = (LoginView) GlobalCfg.getViewCtrl().getCurrentShowView();
		login.nameEdit.setText(uid);
		login.pwdEdit.setText(pwd);
		click(login.loginButton);
		waitFor(() -> GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LobbyView);
		return (LobbyView) GlobalCfg.getViewCtrl().getCurrentShowView();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** All texts shown in a view tree, joined by new lines. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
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
}
