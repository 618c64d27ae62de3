/*
 * Runs a two-step registration screen. Step one checks the name, password and confirmation, then
 * swaps the step-one layout for step two. Step two picks one of up to four offered ids by radio
 * button plus a sex, and sends a type-2 action-120 request while a progress dialog shows. Replies
 * reach doMessage: action 120 fills the id choices or reports an error, and action 122 stores the
 * new user and switches to the login view. The last name and sex are static, so they outlive this
 * view.
 */
package com.jallatro.lobby;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.core.UserInfo;
import com.jallatro.db.UserInfoStore;
import com.jallatro.storage.SystemUtil;

public class RegView extends ShowView implements View.OnClickListener {
	ImageButton nextButton;
	ImageButton exitButton;
	ImageButton okButton;
	ImageButton backButton;
	EditText pwdEdit;
	EditText pwdConfirmEdit;
	EditText nameEdit;
	RadioButton radio0;
	RadioButton radio1;
	RadioButton radio2;
	RadioButton radio3;
	String password = "";
	String uid = "";
	int state = 4;
	static String lastName = "";
	static String lastSex = "0";

	public RegView() {
		layoutId = R.layout.reg;
	}

	@Override
	public boolean doMessage(GameMsgParser msg) {
		if (msg == null) {
			return true;
		}
		switch (msg.getMsgAction()) {
		case 120: {
			String subType = msg.getParameter("type");
			// Type 1 carries the offered ids and type 3 an error text; any other type is ignored
			// but still returns true.
			if (subType.equals("1")) {
				uid = "";
				// Puts back the name entered in step one, which the static lastName keeps.
				nameEdit.setText(lastName);
				// the first offered id is the default choice
				uid = msg.getParameter("uid0");
				// An empty or missing slot hides its button, so fewer than four ids may show.
				// Unless another button is clicked, uid0 is what the step-two request sends.
				if(uid != null && !uid.equals("")){
					((RadioButton) activity.findViewById(R.id.regRadioButtonID0)).setText(uid);
				}else{
					activity.findViewById(R.id.regRadioButtonID0).setVisibility(View.GONE);
				}
				String uid1 = msg.getParameter("uid1");
				if(uid1 != null && !uid1.equals("")){
					((RadioButton) activity.findViewById(R.id.regRadioButtonID1)).setText(uid1);
				}else{
					activity.findViewById(R.id.regRadioButtonID1).setVisibility(View.GONE);
				}
				String uid2 = msg.getParameter("uid2");
				if(uid2 != null && !uid2.equals("")){
					((RadioButton) activity.findViewById(R.id.regRadioButtonID2)).setText(uid2);
				}else{
					activity.findViewById(R.id.regRadioButtonID2).setVisibility(View.GONE);
				}
				String uid3 = msg.getParameter("uid3");
				if(uid3 != null && !uid3.equals("")){
					((RadioButton) activity.findViewById(R.id.regRadioButtonID3)).setText(uid3);
				}else{
					activity.findViewById(R.id.regRadioButtonID3).setVisibility(View.GONE);
				}

			} else if (subType.equals("3")) {
				String errorText = msg.getParameter("error");
				DialogCtrl.showOKDialog(activity.getResources().getString(R.string.regfail0), errorText, R.drawable.dialogerroricon);
				DialogCtrl.closeProgressDialog();
			}
			return true;
		}
		case 122: {
			// Only ok equal to 1 counts as success; anything else shows the errinfo text.
			int ok = msg.getParameterInt("ok");
			if (ok == 1) {
				UserInfo user = new UserInfo();
				user.uid = msg.getParameterInt("uid");
				// The password and name arrive URI-encoded and are decoded before they are stored.
				user.upwd = Uri.decode(msg.getParameter("upwd"));
				user.uName = Uri.decode(msg.getParameter("uname"));
				user.uiv = msg.getParameter("uiv");
				user.parseMemberFlag(msg.getParameter("vip"));
				user.money = msg.getParameterInt("money");
				String uSign = msg.getParameter("usign");
				// An empty usign leaves sign as the new UserInfo set it.
				if (!uSign.equals("")) {
					user.sign = uSign;
				}
				GlobalCfg.myself = user;
				UserInfoStore store = new UserInfoStore();
				// Saves a clone so that blanking its password when auto login is off leaves
				// GlobalCfg.myself with its password.
				UserInfo save = user.clone();
				if (!LobbyConfig.autoLogin) {
					save.upwd = "";
				}
				store.saveUserInfo(save);
				DialogCtrl.closeProgressDialog();
				GameMsgParser loginGmp = new GameMsgParser(
						"1000005");
				// The login view gets a prepared message here, whereas the exit buttons pass null.
				getViewCtrl().showView("com.jallatro.lobby.LoginView", loginGmp);
			} else {
				String errorText = msg.getParameter("errinfo");
				DialogCtrl.showOKDialog(activity.getResources().getString(R.string.loginfailtitle), errorText, R.drawable.dialogerroricon);
				DialogCtrl.closeProgressDialog();
			}
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	public void init() {
		nextButton = (ImageButton) activity.findViewById(R.id.reg_next);
		exitButton = (ImageButton) activity.findViewById(R.id.reg_exit);
		okButton = (ImageButton) activity.findViewById(R.id.reg_ok);
		backButton = (ImageButton) activity.findViewById(R.id.reg_exit1);
		pwdEdit = (EditText) activity.findViewById(R.id.regEditTextPwd);
		pwdConfirmEdit = (EditText) activity.findViewById(R.id.regEditTextPwd2);
		nameEdit = (EditText) activity.findViewById(R.id.regEditTextName);
		radio0 = (RadioButton) activity.findViewById(R.id.regRadioButtonID0);
		radio1 = (RadioButton) activity.findViewById(R.id.regRadioButtonID1);
		radio2 = (RadioButton) activity.findViewById(R.id.regRadioButtonID2);
		radio3 = (RadioButton) activity.findViewById(R.id.regRadioButtonID3);

		radio0.setOnClickListener(this);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		radio3.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {

			// lastName is stored before validation, so even a rejected entry is kept for the
			// refill in doMessage.
			lastName = nameEdit.getText().toString();
			password = pwdEdit.getText().toString();
			// Checks run in the order name, password, confirmation, and only the first failure is
			// reported.
			if (lastName.equals("")) {
				DialogCtrl.showOKDialog(activity.getResources().getString(R.string.regfail0), activity.getResources()
						.getString(R.string.regfail2), R.drawable.dialogerroricon);
				return;
			} else if (password.equals("")) {
				DialogCtrl.showOKDialog(activity.getResources().getString(R.string.regfail0), activity.getResources()
						.getString(R.string.regfail3), R.drawable.dialogerroricon);
				return;
			} else if (!pwdConfirmEdit.getText().toString().equals(password)) {
				DialogCtrl.showOKDialog(activity.getResources().getString(R.string.regfail0), activity.getResources()
						.getString(R.string.regfail4), R.drawable.dialogerroricon);
				return;
			}
			activity.findViewById(R.id.LinearLayout_step2).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.LinearLayout_step1).setVisibility(View.GONE);
		} else if (v == exitButton || v == backButton) {
			getViewCtrl().showView("com.jallatro.lobby.LoginView", null);
		} else if (v == okButton) {
			// Any state other than the woman button checked, including nothing checked, sends sex
			// 1.
			if (((RadioButton) activity.findViewById(R.id.regRadioButtonWoman)).isChecked()) {
				lastSex = "0";
			} else {
				lastSex = "1";
			}
			// The request is action 120 followed by ampersand-separated key=value pairs. The
			// password and name are URI-encoded, and the re and phoneno keys are sent empty.
			String msg = "120" + "&type=2" + "&uid=" + uid
					+ "&pwd=" + Uri.encode(password) + "&sex=" + lastSex + "&name="
					+ Uri.encode(lastName) + "&appID="
					+ activity.getResources().getString(R.string.appID) + "&v="
					+ LobbyConfig.version + "&mv=" + LobbyConfig.channelId + "&re=&phoneno="
					+ "&pid=" + LobbyConfig.serverId;
			// The chosen id is put on the shared user before any reply arrives.
			GlobalCfg.myself.uid = SystemUtil.parseIntOrZero(uid);
			getConnCtrl().addMessage(msg);
			DialogCtrl.showProgressDialog(activity.getResources().getString(
					R.string.regtitle0), activity.getResources().getString(
					R.string.regprocessmsg));
		} else if (v instanceof RadioButton) {
			// Clears all four id buttons and checks only the clicked one, so one choice remains;
			// its label becomes the uid to send.
			radio0.setChecked(false);
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
			((RadioButton) v).setChecked(true);
			uid = ((RadioButton) v).getText().toString();
		}
	}
}
