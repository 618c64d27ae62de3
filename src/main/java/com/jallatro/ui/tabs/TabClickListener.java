/*
 * Icon click handler for TabBar. It makes the clicked view's index in tabRow the selected tab,
 * then runs switchTab with the previous index.
 */
package com.jallatro.ui.tabs;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	final TabBar tabBar;
	
	TabClickListener(TabBar tabBar) {
		this.tabBar = tabBar;
	}
	
	@Override
	public final void onClick(View v) {
		int oldIdx = this.tabBar.selected;
		this.tabBar.selected = this.tabBar.tabRow.indexOfChild(v);
		tabBar.switchTab(oldIdx, this.tabBar.selected);
	}
}
