/*
 * Handles the buttons of an input dialog opened for the LoginView. On the positive button it reads
 * the dialog's text field, then either warns that the field is empty or sends its text by SMS.
 * Every button then closes the dialog.
 */
package com.jallatro.lobby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jallatro.core.DialogCtrl;
import com.jallatro.storage.SystemUtil;

final class AccountInputDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final LoginView loginView;

	AccountInputDialogListener(LoginView view) {
		this.loginView = view;
	}

	public final void onClick(DialogInterface dial, int which) {
		if (which == AlertDialog.BUTTON1) {
			EditText edit = (EditText) ((AlertDialog) dial).findViewById(DialogCtrl.EditViewID);
			// Only an exactly empty string is rejected; text made of spaces is sent as it is.
			if (edit.getText().toString().equals(""))
				DialogCtrl.showOKDialog("", "示例号不能为空",
						R.drawable.dialogicon);
			else {
				SystemUtil.sendSms("12114", edit.getText().toString(),
						loginView.activity);
			}
		}
		// Runs for every button, including after the empty-field warning is shown, so the input
		// dialog always closes.
		DialogCtrl.removeDialog(dial);
	}
}
