/*
 * Increments a MemberDialog's purchase quantity, reading the current number back from its number
 * text view.
 */
package com.jallatro.module.member;

import android.view.View;
import android.widget.TextView;

import com.jallatro.lobby.R;
import com.jallatro.storage.SystemUtil;

/**
 * 推荐购买 数量增加监听器
 */
final class AddClickListener implements View.OnClickListener
{
	final MemberDialog dialog;

	AddClickListener(MemberDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		// Text that fails to parse counts as 1, so the click then shows 2. There is no upper limit
		// here.
		int num = SystemUtil.parseIntOrDefault(((TextView) this.dialog.containerLayout.findViewById(R.id.member_dialog_num)).getText()
						.toString(), 1);
		this.dialog.updateCount(num + 1);
	}
}
