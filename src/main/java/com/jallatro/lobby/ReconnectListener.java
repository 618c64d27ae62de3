/*
 * Handles the disconnect dialog. Any button shows LoginView and then removes the dialog.
 */
package com.jallatro.lobby;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;

final class ReconnectListener implements DialogInterface.OnClickListener{
	final LobbyMsgResponse owner;
	ReconnectListener(LobbyMsgResponse owner)
	{
		this.owner = owner;
	}
	public void onClick(DialogInterface dialog, int which) {
		GlobalCfg.getViewCtrl().showView("com.jallatro.lobby.LoginView", null);
		DialogCtrl.removeDialog(dialog);
	}
}
