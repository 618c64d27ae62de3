/*
 * Opens the member screen for another caller, reading the caller's package, class and receiver
 * priority plus an optional user from intent extras. The user falls back to local storage. With a
 * non-negative uid, the window is sized from the screen extras and a MemberView is shown, and
 * onRegGMPReceiver gives the priority to each receiver filter.
 */
package com.jallatro.lobby;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jallatro.core.BaseActivity;
import com.jallatro.core.GMPReceiver;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.UserInfo;
import com.jallatro.db.UserInfoStore;
import com.jallatro.ui.VolumeView;

public class MemberActivity extends BaseActivity {
	int priority;
	String callerPackage;
	String callerClass;

	@Override
	public boolean isAbortBroadcast() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		GlobalCfg.activityInstance = this;
		callerPackage = this.getIntent().getStringExtra("pkg");
		callerClass = this.getIntent().getStringExtra("cls");
		priority = this.getIntent().getIntExtra("pri", 2);
		try {
			// A failed cast is only logged and leaves myself as it was, so local storage is
			// consulted only when that value is null.
			GlobalCfg.myself = (UserInfo) this.getIntent().getSerializableExtra("userInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (GlobalCfg.myself == null) {
			UserInfoStore store = new UserInfoStore();
			GlobalCfg.myself = store.loadUserInfo();
		}
		if (GlobalCfg.myself.uid < 0) {
			// no user: end at once, Android refuses an onCreate that skips super.onCreate
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		super.onCreate(savedInstanceState);
		// Without size extras, the global screen dimensions are used.
		int screenW = this.getIntent().getIntExtra("screenW",
				GlobalCfg.screenW);
		int screenH = this.getIntent().getIntExtra("screenH",
				GlobalCfg.screenH);
		this.getWindow().setLayout(screenW, screenH);

		viewCtrl.showView(new MemberView(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only re-registers this activity globally; a new intent's extras change nothing.
		GlobalCfg.activityInstance = this;
	}

	@Override
	public VolumeView onCreateVolumeView() {
		return new VolumeSettingView(viewCtrl.getCurrentShowView());
	}

	@Override
	public void onRegGMPReceiver(GMPReceiver rec, IntentFilter filter) {
		filter.setPriority(priority);
	}

}
