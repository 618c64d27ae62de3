/*
 * Handles the lobby's exit confirmation: the positive button finishes the lobby activity, and
 * every button then removes the dialog.
 */
package com.jallatro.lobby;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;

final class LobbyExitDialogListener implements DialogInterface.OnClickListener {
    final LobbyView lobbyView;

    LobbyExitDialogListener(LobbyView view) {
        this.lobbyView = view;
    }

    public final void onClick(DialogInterface dial, int which) {
    	if (which == AlertDialog.BUTTON1){
    		lobbyView.activity.finish();	// exit on the positive button
    	}
    	DialogCtrl.removeDialog(dial);
    }
}
