/*
 * Base class for a tab's content, with no-op defaults. On each switch, TabBar passes its shared
 * content layout to the new tab's attachContent and calls onDeselected on the tab it leaves.
 */
package com.jallatro.ui.tabs;

import android.widget.LinearLayout;

import com.jallatro.core.GameMsgParser;

/**
 * 标签项的内容
 */
public class TabContent {
	/**
	 * 当标签项被取消选中时
	 */
	public void onDeselected() {}
	
	LinearLayout container;
	/**
	 * Only stores the layout. Subclasses add their views to it, since TabBar empties it on every
	 * switch.
	 */
	public void attachContent(LinearLayout container) {
		this.container = container;
	}
	
	/**
	 * 处理消息
	 */
	public boolean handleMessage(GameMsgParser msg) {
		return false;
	}
}
