/*
 * Handles a dialog that offers the wireless settings: the positive button opens the system
 * wireless settings screen, and every button removes the dialog.
 */
package com.jallatro.lobby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;

final class WirelessSettingsDialogListener implements DialogInterface.OnClickListener {
    final LoginView loginView;

    WirelessSettingsDialogListener(LoginView view) {
    	this.loginView = view;
    }

    public final void onClick(DialogInterface dial, int which) {
    	// With no braces, only the startActivity call depends on the button; removeDialog runs for
    	// every button.
    	if (which == AlertDialog.BUTTON1)
    		GlobalCfg.getActivity().startActivity(
    				new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    	DialogCtrl.removeDialog(dial);
    }
}
