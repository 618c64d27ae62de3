/*
 * Answers a server chat request (action 24, type 2) from user targetUid. The positive button sends
 * type=9 and the negative sends type=10. For example, positive for uid 123 queues
 * "24&type=9&touid=123".
 */
package com.jallatro.lobby;

import android.content.DialogInterface;

import com.jallatro.core.GlobalCfg;

final class ChatReplyListener implements DialogInterface.OnClickListener{
	final LobbyMsgResponse owner;
	int targetUid;
	public ChatReplyListener(LobbyMsgResponse owner,int uid)
	{
		this.owner = owner;
		this.targetUid = 0;
		this.targetUid = uid;
	}
	public void onClick(DialogInterface dialog, int which) {
		String sendMsg = "24";
		if(which == DialogInterface.BUTTON1)
		{
			sendMsg += "&type=9";
		}
		else if(which == DialogInterface.BUTTON2)
		{
			sendMsg += "&type=10";
		}
		// The message is sent for any button. Another value of which sends "24&touid=…" without a
		// type.
		sendMsg += "&touid=" + targetUid;
		GlobalCfg.getConnCtrl().addMessage(sendMsg);
	}
}
