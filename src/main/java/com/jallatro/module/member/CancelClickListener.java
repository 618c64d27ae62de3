/*
 * Closes the MemberDialog it was built with, without sending anything.
 */
package com.jallatro.module.member;

import android.view.View;

/**
 * 推荐购买 说明内容对话框关闭按钮事件监听器
 */
final class CancelClickListener implements View.OnClickListener
{
	final MemberDialog dialog;

	CancelClickListener(MemberDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.remove();
	}
}
