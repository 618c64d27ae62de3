package com.jallatro.lobby;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallatro.core.Const;
import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

final class LoginConfirmDialogListener implements DialogInterface.OnClickListener {
	final LoginView loginView;

	LoginConfirmDialogListener(LoginView view) {
		this.loginView = view;
	}

	public final void onClick(DialogInterface dial, int which) {
		if (which == AlertDialog.BUTTON1) {
			// the login's session id (uiv) in place of the password: no password in an SMS
			SystemUtil.sendSms(
					Const.bindMobile,
					"" + GlobalCfg.myself.uid + "+"
							+ GlobalCfg.myself.uiv, loginView.activity);
		}
		DialogCtrl.removeDialog(dial);
	}
}
