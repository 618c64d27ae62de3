/*
 * Launcher activity of the lobby: installs LobbyMsgResponse as the default message handler, loads
 * the saved user into GlobalCfg.myself and shows LoginView.
 */
package com.jallatro.lobby;

import android.content.Intent;
import android.os.Bundle;

import com.jallatro.core.BaseActivity;
import com.jallatro.core.GlobalCfg;
import com.jallatro.db.UserInfoStore;
import com.jallatro.ui.VolumeView;

public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		GlobalCfg.activityInstance = this;
		defMsgResponse = new LobbyMsgResponse();
		// the saved user, or a user with uid -1 when none was saved
		UserInfoStore store = new UserInfoStore();
		// Loaded before LoginView is shown, because its init reads GlobalCfg.myself to fill the
		// form.
		GlobalCfg.myself = store.loadUserInfo();
		super.onCreate(savedInstanceState);

		viewCtrl.showView(new LoginView());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		GlobalCfg.activityInstance = this;
	}

	@Override
	public VolumeView onCreateVolumeView() {
		return new VolumeSettingView(viewCtrl.getCurrentShowView());
	}
}
