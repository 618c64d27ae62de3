/*
 * Answers a request dialog for action 83. The positive button sends resp=1 and any other button
 * resp=0, both with the request id. For example, id 77 confirmed queues "83&resp=1&requid=77".
 */
package com.jallatro.lobby;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;

final class RequestResponseListener implements DialogInterface.OnClickListener{
	final LobbyMsgResponse owner;
	final String requestId;
	RequestResponseListener(LobbyMsgResponse owner,String id)
	{
		this.owner = owner;
		requestId = id;
	}
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON1)
		{
			GlobalCfg.getConnCtrl().addMessage("83&resp=1&requid=" + requestId);
		}
		else
		{
			GlobalCfg.getConnCtrl().addMessage("83&resp=0&requid=" + requestId);
		}
		DialogCtrl.removeDialog(dialog);
	}
}
