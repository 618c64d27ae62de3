/*
 * Handles the delete-friend confirmation dialog: on the positive button it queues a delete request
 * carrying the target friend's uid on the shared connection and removes the friend info float
 * view. Any button then removes the dialog.
 */
package com.jallatro.module.friend;

import android.content.DialogInterface;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GlobalCfg;

/**
 * 删除好友 确认删除好友Dialog监听器
 */
final class FriendDeleteListener implements DialogInterface.OnClickListener
{
	
	final DeleteFriendListener target;

	FriendDeleteListener(DeleteFriendListener listener) {
		target = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Other buttons only dismiss.
		if (which == DialogInterface.BUTTON_POSITIVE) // "确定"
		{
			// 发送删除好友请求指令
			String deleteStr = "24&type=3&touid=" + target.friendUid;
			GlobalCfg.getConnCtrl().addMessage(deleteStr);
			// 将Dialog从视图中删除
			target.panel.showView.floatViewManager.remove_FloatView(target.infoDialog);
		}
		DialogCtrl.removeDialog(dialog);
	}
}
