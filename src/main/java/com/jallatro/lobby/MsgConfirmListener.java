/*
 * Answers the two-step confirm dialog for action 52. Only the positive button sends the server's
 * code back as "52&c=<code>", and any button removes the dialog.
 */
package com.jallatro.lobby;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;

final class MsgConfirmListener implements DialogInterface.OnClickListener{
	final LobbyMsgResponse owner;
	final String confirmCode;
	MsgConfirmListener(LobbyMsgResponse owner,String confirmCode)
	{
		this.owner = owner;
		this.confirmCode = confirmCode;
	}
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON1)
		{
			GlobalCfg.getConnCtrl().addMessage("52&c=" + confirmCode);
		}
		DialogCtrl.removeDialog(dialog);
	}
}
