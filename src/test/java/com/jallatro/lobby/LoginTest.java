package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.jallatro.core.GlobalCfg;

public class LoginTest extends LobbyTestBase {
	@Test
	public void startShowsLoginScreenAndBindsService() {
		MainActivity a = start();
		assertTrue(GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView);
		assertNotNull(a.findViewById(R.id.loginEditTextName));
		assertNotNull(a.findViewById(R.id.bt_reg));
		assertNotNull(a.findViewById(R.id.bt_pwd));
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
		assertEquals("", GlobalCfg.loginMsg);
	}

	@Test
	public void goodPasswordReachesLobbyWithGameList() {
		start();
		LobbyView lobby = login("10001", "123456");
		assertTrue(texts(lobby.activity.findViewById(R.id.lobbyView_Name)).contains("10001"));
	}
}
