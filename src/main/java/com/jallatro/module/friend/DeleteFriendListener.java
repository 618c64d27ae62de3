/*
 * Click listener for the delete button on a friend's info card. It looks the friend up in the
 * panel by uid and asks for confirmation. It passes itself, and with it the panel, uid and card,
 * to FriendDeleteListener.
 */
package com.jallatro.module.friend;

import android.view.View;

import com.jallatro.core.DialogCtrl;
import com.jallatro.lobby.R;
import com.jallatro.module.userinfo.UserInfoView;

/**
 * 删除好友 好友信息卡的删除按钮监听器
 */
final class DeleteFriendListener implements View.OnClickListener
{
	final int friendUid;
	final FriendListPanel panel;
	final UserInfoView infoDialog;

	DeleteFriendListener(FriendListPanel panel, int friendUid, UserInfoView infoDialog)
	{
		this.panel = panel;
		this.friendUid = friendUid;
		this.infoDialog = infoDialog;
	}

	@Override
	public final void onClick(View v)
	{
		// FriendDeleteListener sends "24&type=3&touid=..."; the reply 24 type 3 removes the row.
		DialogCtrl.showQuestionDialog("提示", "你确定要删除\"" + panel.findFriend(friendUid).user.uName + "\"吗？",
				R.drawable.dialogicon, "确定", "取消", new FriendDeleteListener(this));
	}
}
