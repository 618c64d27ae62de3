/*
 * Login screen of the lobby. It fills the form from the saved user and sends request 122. When the
 * reply has ok=1, it stores the returned user and swaps to LobbyView with that reply. Its buttons
 * open registration and password recovery, back asks before exiting, and init starts a
 * NetWorkManager check whose result reaches netHandler.
 */
package com.jallatro.lobby;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallatro.conn.NetWorkManager;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.Event;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;

public class LoginView extends ShowView implements View.OnClickListener {
	EditText nameEdit;
	EditText pwdEdit;
	Button loginButton;
	Button regButton;
	Button pwdButton;
	Event menuEvent = new LoginMenuHandler(this);

	// NetWorkManager reports from its own thread: what is 1 when a network was already up
	Handler netHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				DialogCtrl.showQuestionDialog(activity.getResources().getString(R.string.login_nonet_title), activity
						.getResources().getString(R.string.login_nonet_msg), R.drawable.dialogerroricon, "确定", "取消",
						new WirelessSettingsDialogListener(LoginView.this));
			}
		}
	};

	/**
	 * Runs on NetWorkManager's thread, so it only forwards to netHandler. That Handler was built
	 * with no arguments, so it is bound to the looper of the thread that created the view and
	 * handles the message there.
	 */
	Event netEvent = new Event() {
		public void doMessage(Message msg) {
			netHandler.sendMessage(msg);
		}
	};

	public LoginView() {
		layoutId = R.layout.login;
	}

	/**
	 * An empty uid or password stops here with a dialog. Only the password is Uri-encoded: uid
	 * 1001 with password "a b" gives "122&uid=1001&pwd=a%20b&appID=...". The message is kept in
	 * GlobalCfg.loginMsg as well as queued.
	 */
	final void login(String uid, String pwd) {
		if (uid.equals("") || pwd.equals("")) {
			DialogCtrl.showOKDialog(activity.getResources().getString(R.string.loginfailtitle), activity.getResources()
					.getString(R.string.login_empty), R.drawable.dialogerroricon);
			return;
		}
		GlobalCfg.loginMsg = "122" + "&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&appID="
				+ activity.getResources().getString(R.string.appID) + "&v="
				+ LobbyConfig.version + "&mv=" + LobbyConfig.channelId
				+ "&pid=" + LobbyConfig.serverId;
		DialogCtrl.showProgressDialog(activity.getResources().getString(R.string.login_title), activity.getResources()
				.getString(R.string.login_processmsg));
		getConnCtrl().addMessage(GlobalCfg.loginMsg);
	}

	@Override
	public boolean doMessage(GameMsgParser msg) {
		if (msg == null) {
			return true;
		}
		switch (msg.getMsgAction()) {
		case 1000004:
			// Auto-login runs only when it is enabled and a saved uid and non-empty password
			// exist; otherwise the form waits for the button.
			if (LobbyConfig.autoLogin && GlobalCfg.myself.uid >= 0 && !GlobalCfg.myself.upwd.equals("")) {
				login("" + GlobalCfg.myself.uid, GlobalCfg.myself.upwd);
			}
			return true;
		case 1000005:
			// Logs in with the saved user at once, then asks the question; its listener handles
			// the answer.
			login("" + GlobalCfg.myself.uid, GlobalCfg.myself.upwd);
			DialogCtrl.showQuestionDialog(activity.getResources().getString(R.string.login_bind_title), activity
					.getResources().getString(R.string.login_bind_msg), R.drawable.dialogicon, "确定", "取消",
					new LoginConfirmDialogListener(this));
			return true;
		case 122:
			DialogCtrl.closeProgressDialog();
			if (msg.getParameterInt("ok") == 1) {
				// LobbyView and the connection read these before the lobby takes the reply
				GlobalCfg.myself.uid = msg.getParameterInt("uid");
				// upwd and uname arrive Uri-encoded and are decoded; uiv is kept as sent, and sex
				// defaults to 0.
				GlobalCfg.myself.upwd = Uri.decode(msg.getParameter("upwd"));
				GlobalCfg.myself.uName = Uri.decode(msg.getParameter("uname"));
				GlobalCfg.myself.uiv = msg.getParameter("uiv");
				GlobalCfg.myself.sex = msg.getParameterInt("sex", 0);
				LobbyView.saveUser(LobbyConfig.autoLogin);
				// LobbyView is built by name and gets the same 122 reply through doMessage.
				getViewCtrl().showView("com.jallatro.lobby.LobbyView", msg);
			} else {
				DialogCtrl.showOKDialog(activity.getResources().getString(R.string.loginfailtitle),
						msg.getParameter("errinfo"), R.drawable.dialogerroricon);
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean doKeyBack() {
		DialogCtrl.showQuestionDialog(activity.getResources().getString(R.string.closeTitle), activity.getResources()
				.getString(R.string.closeContent), R.drawable.dialogerroricon, "确定", "取消",
				new LoginExitDialogListener(this));
		// Returning true keeps back from closing the screen directly; the exit question's listener
		// decides.
		return true;
	}

	@Override
	public void init() {
		nameEdit = (EditText) activity.findViewById(R.id.loginEditTextName);
		pwdEdit = (EditText) activity.findViewById(R.id.loginEditTextPwd);
		loginButton = (Button) activity.findViewById(R.id.bt_login);
		regButton = (Button) activity.findViewById(R.id.bt_reg);
		pwdButton = (Button) activity.findViewById(R.id.bt_pwd);
		// A negative uid means no saved user, so the name field stays empty. The password field is
		// always set, to "" when none is saved.
		if (GlobalCfg.myself.uid >= 0) {
			nameEdit.setText("" + GlobalCfg.myself.uid);
		}
		pwdEdit.setText(GlobalCfg.myself.upwd);

		loginButton.setOnClickListener(this);
		regButton.setOnClickListener(this);
		pwdButton.setOnClickListener(this);
		this.setSystemMenu(R.menu.login_menu, menuEvent);

		NetWorkManager netManager = new NetWorkManager();
		netManager.callBack = netEvent;
		netManager.start();
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			login(nameEdit.getText().toString(), pwdEdit.getText().toString());
		} else if (v == regButton) {
			// RegView becomes the current view before "120&type=1" is queued, so the reply reaches
			// it rather than this view.
			getViewCtrl().showView("com.jallatro.lobby.RegView", null);
			getConnCtrl().addMessage("120&type=1");
		} else if (v == pwdButton) {
			DialogCtrl.showInputDialog(activity.getResources().getString(R.string.login_getpwd_title), activity
					.getResources().getString(R.string.login_getpwd_msg), "", R.drawable.dialogicon, "确定", "取消",
					new AccountInputDialogListener(this));
		}
	}
}
