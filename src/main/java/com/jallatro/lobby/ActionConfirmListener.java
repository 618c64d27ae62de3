/*
 * Handles the confirm dialog that LobbyMsgResponse shows for a server message carrying a phone
 * number and a confirm code. The positive button sends the code to that number by SMS, and any
 * button then removes the dialog.
 */
package com.jallatro.lobby;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

final class ActionConfirmListener implements DialogInterface.OnClickListener{
	final LobbyMsgResponse owner;
	final String target;
	final String confirmCode;
	ActionConfirmListener(LobbyMsgResponse owner,String target,String confirmCode)
	{
		this.owner = owner;
		this.target = target;
		this.confirmCode = confirmCode;
	}
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON1)
		{
			SystemUtil.sendSms(target, confirmCode, GlobalCfg.getActivity());
		}
		DialogCtrl.removeDialog(dialog);
	}
}
