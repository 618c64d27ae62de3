/*
 * Opens a MemberDialog for the item whose row or buy button was clicked. It finds the item in the
 * panel's list by the id stored as the view's tag.
 */
package com.jallatro.module.member;

import android.view.View;

import com.jallatro.storage.SystemUtil;

import java.util.Iterator;

/**
 * 推荐购买 Item项选中监听器
 */
final class ItemClickListener implements View.OnClickListener
{
	
	final MemberPanel panel;

	ItemClickListener(MemberPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view)
	{
		MemberInfo selectedInfo = null;
		// A non-numeric tag gives -1. The first item with a matching id wins, and if none matches
		// nothing is shown.
		int memberId = SystemUtil.parseIntOrDefault((String) view.getTag(), -1);
		Iterator itor = panel.members.iterator();
		while (itor.hasNext())
		{
			MemberInfo mi = (MemberInfo) itor.next();
			if (mi.memberId == memberId)
			{
				selectedInfo = mi;
				break;
			}
		}
		if (selectedInfo != null)
		{
			MemberDialog dialog = new MemberDialog(panel.showView, selectedInfo);
			panel.showView.floatViewManager.show_FloatView(dialog);
		}
	}
}
