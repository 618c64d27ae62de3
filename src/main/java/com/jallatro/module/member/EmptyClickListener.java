/*
 * Takes clicks on a MemberDialog's content view and does nothing with them.
 */
package com.jallatro.module.member;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener
{

	final MemberDialog dialog;

	EmptyClickListener(MemberDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{

	}
}
