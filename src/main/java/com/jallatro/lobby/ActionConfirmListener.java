package com.jallatro.lobby;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;
import com.jallatro.storage.SystemUtil;

final class ActionConfirmListener implements DialogInterface.OnClickListener{
	final LobbyMsgResponse owner;
	final String target;
	final String extra;
	ActionConfirmListener(LobbyMsgResponse error,String t,String c)
	{
		this.owner = error;
		target = t;
		extra = c;
	}
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON1)
		{
			SystemUtil.sendSms(target, extra, GlobalCfg.getActivity());
		}
		DialogCtrl.removeDialog(dialog);
	}
}
