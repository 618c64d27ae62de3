/*
 * Click handler for the other member-icon arrow. It scrolls the strip by one icon width back
 * toward earlier icons, using the same lookups as the opposite arrow.
 */
package com.jallatro.module.userinfo;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jallatro.lobby.R;

/**
 * 会员图标右移的动作监听子类。
 */
final class DiamondScrollRightListener implements View.OnClickListener {
	final UserInfoView view;
	
	DiamondScrollRightListener(UserInfoView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(View v) {
		LinearLayout dia = (LinearLayout)view.containerLayout.findViewById(R.id.userInfo_diamond);
		if (dia.getChildCount() > 0) { //当已经有生成图标时再执行移动命令。
			// The width is taken from the first icon's background, which refreshView always sets
			// before adding an icon.
			int w = dia.getChildAt(0).getBackground().getIntrinsicWidth();
			HorizontalScrollView sv = (HorizontalScrollView)view.containerLayout.findViewById(R.id.userInfo_sv);
			// The negative offset moves the view back toward the first icons. UserInfoView
			// attaches this listener to the userInfo_arrow_l button.
			sv.scrollBy(-w, 0); // 每次移动一个图标宽度。
		}
	}
}
