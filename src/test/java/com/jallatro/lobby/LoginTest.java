/*
 * Covers the login screen from start to lobby. Start shows LoginView and eventually binds the
 * service. An empty account is refused locally, and a correct password reaches the lobby with
 * three games listed. A stored user is logged in without typing, and a wrong password keeps the
 * same LoginView with the server's error. Steps that depend on server answers go through waitFor
 * because those answers arrive asynchronously.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.jallatro.core.GlobalCfg;
import com.jallatro.core.UserInfo;
import com.jallatro.db.UserInfoStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends LobbyTestBase {
	@Test
	public void startShowsLoginScreenAndBindsService() {
		MainActivity a = start();
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
		assertNotNull(a.findViewById(R.id.loginEditTextName));
		assertNotNull(a.findViewById(R.id.bt_reg));
		assertNotNull(a.findViewById(R.id.bt_pwd));
		// The service binds asynchronously, so the flag is polled rather than read once.
		waitFor(() -> GlobalCfg.isBindService);
	}

	@Test
	public void emptyAccountIsRefusedAndNothingSent() {
		start();
		LoginView login = (LoginView) GlobalCfg.getViewCtrl().getCurrentShowView();
		login.nameEdit.setText("");
		login.pwdEdit.setText("123456");
		click(login.loginButton);
		assertTrue(dialogTexts(), dialogTexts().contains(login.activity.getString(R.string.login_empty)));
		// loginMsg is still the empty string, so the refusal happened before any login message was
		// built.
		assertEquals("", GlobalCfg.loginMsg);
	}

	@Test
	public void goodPasswordReachesLobbyWithGameList() {
		start();
		LobbyView lobby = login("10001", "123456");
		assertTrue(texts(lobby.activity.findViewById(R.id.lobbyView_Name)).contains("10001"));
		String screen = texts(lobby.activity.getWindow().getDecorView());
		assertTrue(screen, screen.contains("斗地主") && screen.contains("中国象棋") && screen.contains("五子棋"));
	}

	@Test
	public void savedUserLogsInByItselfOnceBound() {
		// buildActivity without setup gives an activity object with no lifecycle run yet, so
		// GlobalCfg, the saved user and host() are all in place before setup() creates it.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		GlobalCfg.activityInstance = c.get();
		UserInfo saved = new UserInfo();
		saved.uid = 10002;
		saved.upwd = "123456";
		new UserInfoStore().saveUserInfo(saved);
		// start() is not used here, so the host's part must be set up by hand before setup().
		host();
		c.setup();
		waitFor(() -> GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LobbyView);
		assertTrue(texts(c.get().findViewById(R.id.lobbyView_Name)).contains("10002"));
	}

	@Test
	public void wrongPasswordShowsServerError() {
		start();
		LoginView login = (LoginView) GlobalCfg.getViewCtrl().getCurrentShowView();
		login.nameEdit.setText("10003");
		login.pwdEdit.setText("123456");
		click(login.loginButton);
		waitFor(() -> dialogTexts().contains("密码错误"));
		assertTrue(dialogTexts().contains(login.activity.getString(R.string.loginfailtitle)));
		// Identity comparison: the very same LoginView stays current, so a failed login never
		// switches views.
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() == login);
	}
}
