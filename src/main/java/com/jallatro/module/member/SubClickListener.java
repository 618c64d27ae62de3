/*
 * Decrements a MemberDialog's purchase quantity, reading the current number back from its number
 * text view.
 */
package com.jallatro.module.member;

import android.view.View;
import android.widget.TextView;

import com.jallatro.lobby.R;
import com.jallatro.storage.SystemUtil;

/**
 * 推荐购买 数量减少按钮监听器
 */
final class SubClickListener implements View.OnClickListener
{
	final MemberDialog dialog;

	SubClickListener(MemberDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		int num = SystemUtil.parseIntOrDefault((((TextView) this.dialog.containerLayout.findViewById(R.id.member_dialog_num)).getText()).toString(), 1);
		// The quantity never drops below 1 this way. At 1, or with unparseable text that is read
		// as 1, the click does nothing.
		if(num > 1)
			this.dialog.updateCount(num - 1);
	}
}
