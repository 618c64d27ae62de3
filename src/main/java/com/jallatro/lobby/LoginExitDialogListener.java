/*
 * Handles the login screen's exit confirmation: the positive button finishes the login activity,
 * and every button then removes the dialog.
 */
package com.jallatro.lobby;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;

final class LoginExitDialogListener implements DialogInterface.OnClickListener {
    final LoginView loginView;

    LoginExitDialogListener(LoginView view) {
        this.loginView = view;
    }

    public final void onClick(DialogInterface dial, int which) {
    	if (which == AlertDialog.BUTTON1){
    		loginView.activity.finish();	// exit on the positive button
    	}
    		
    	DialogCtrl.removeDialog(dial);
    }
}
