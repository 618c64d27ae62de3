/*
 * Tab strip with a content area. A vertical root holds a row of icon views on top and, below it, a
 * scroll view whose inner layout shows the selected tab's content. Icon clicks go through
 * TabClickListener to switchTab, which swaps the icon images, deselects the old TabContent,
 * attaches the new one and sends a Message to the listener. Callers set icon names with
 * setIconPrefix and contents with setTabs, then call attachToLobby, which inserts the root into
 * the lobby view and selects tab 0.
 */
package com.jallatro.ui.tabs;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jallatro.core.Event;
import com.jallatro.core.GlobalCfg;
import com.jallatro.lobby.R;
import com.jallatro.storage.BitmapUtil;

/**
 * 标签栏
 */
public final class TabBar {
	/**
	 * -1 until attachToLobby selects the first tab. TabClickListener writes it before calling
	 * switchTab.
	 */
	public int selected = -1;
	int tabCount = 0;
	LinearLayout tabRow;
	int spare = 0;
	public int iconMarginLeft = 4;
	public int iconMarginTop = 2;
	public int iconMarginBottom = 2;
	
	/** 当标签项改变时，用来告知的监听器。 */
	Event listener;
	private ScrollView scroll;
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	
	ImageView[] tabIcons;
	String[] unselectedIcons, selectedIcons;
	private LinearLayout contentLayout;
	private LinearLayout root;
	
	public TabBar(int count) {
			// The bar is always built with five icons, and tabCount matches. Icon-name and content
			// arrays are only used when they have this length.
			tabCount = 5;
			tabIcons = new ImageView[5];
			for (int i = 0; i < 5; i++) {
				tabIcons[i] = new ImageView(GlobalCfg.getActivity());
				tabIcons[i].setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// One listener serves every icon and finds the tab by the icon's position in
				// tabRow, so the icons must stay in this order.
				tabIcons[i].setOnClickListener(tabClickListener);
			}
		
		root = new LinearLayout(GlobalCfg.getActivity());
		root.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		tabRow = new LinearLayout(GlobalCfg.getActivity());
		root.addView(tabRow, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
			for (int i = 0; i < tabIcons.length; i++) {
				tabRow.addView(tabIcons[i]);
			}
		
		scroll = new ScrollView(GlobalCfg.getActivity());
		scroll.setPadding(3, 0, 3, 0);
		scroll.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		contentLayout = new LinearLayout(GlobalCfg.getActivity());
		scroll.addView(contentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Weight 1 gives the scroll area the height left below the tab row.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		scrollParams.weight = 1;
		root.addView(scroll, scrollParams);
	}
	
	/**
	 * Does nothing when the same tab is picked again, so clicking the current tab neither reloads
	 * content nor notifies the listener.
	 */
	final void switchTab(int oldTab, int newTab) {
		if (oldTab != newTab) {
			// 设置标签项的图标
			if (unselectedIcons != null && selectedIcons != null && unselectedIcons.length == tabCount && selectedIcons.length == tabCount) {
				
						for (int i = 0; i < tabIcons.length; i++) {
						if (i != newTab) {
							tabIcons[i].setBackgroundResource(BitmapUtil.getDrawableId(GlobalCfg.getActivity(), unselectedIcons[i]));
						} else {
							tabIcons[i].setBackgroundResource(BitmapUtil.getDrawableId(GlobalCfg.getActivity(), selectedIcons[i]));
						}
					}

					// Margins are written into the icons' existing LinearLayout params, so changed
					// iconMargin values show up on the next switch.
					for (int i = 0; i < tabIcons.length; i++) {
						((LinearLayout.LayoutParams)tabIcons[i].getLayoutParams()).leftMargin = iconMarginLeft;
						((LinearLayout.LayoutParams)tabIcons[i].getLayoutParams()).topMargin = iconMarginTop;
						((LinearLayout.LayoutParams)tabIcons[i].getLayoutParams()).bottomMargin = iconMarginBottom;
					}
			}
			
			// Content is swapped only when tabs has exactly tabCount entries; null entries are
			// skipped.
			if (tabs != null && tabs.length == tabCount) {
				// The content area is cleared before the new tab attaches, so each TabContent must
				// add its views again in attachContent.
				contentLayout.removeAllViews();
				// oldTab is -1 on the first switch from attachToLobby, so no tab is deselected
				// then.
				if (oldTab >= 0 && tabs[oldTab] != null) { // 处理旧的标签项
					tabs[oldTab].onDeselected();
				}
				if (tabs[newTab] != null) { // 处理新的标签项
					tabs[newTab].attachContent(contentLayout);
				}
			}
			
			if (listener != null) {
				// The listener gets what 0, with old_idx and new_idx in the data bundle; old_idx
				// is -1 on the first selection.
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putInt("old_idx", oldTab);
				msg.getData().putInt("new_idx", newTab);
				listener.doMessage(msg);
			}
		}
	}
	
	/** 根据已选中的项索引来获取当前被选中的项 */
	public final TabContent getCurrentTab() {
		// Null when nothing is selected yet or no tabs have been set.
		return selected >= 0 && selected < tabCount && tabs != null ? tabs[selected] : null;
	}
	
	/**
	 * 设置默认背景
	 */
	public final void setDefaultBackground(int resId){
		if(tabRow != null){
			tabRow.setBackgroundResource(R.drawable.lobby_bottom);
		}
	}
	
	/**
	 * 设置图标前缀
	 * @param prefix 图标前缀
	 */
	public final void setIconPrefix(String prefix) {
		// With prefix "tab" and five tabs, this yields tab_0 to tab_4 and tab_sel_0 to tab_sel_4.
		// switchTab resolves these names to drawables on each change.
		unselectedIcons = new String[tabCount];
		selectedIcons = new String[tabCount];
		for (int i = 0; i < unselectedIcons.length; i++) {
			unselectedIcons[i] = prefix + "_" + i;
			selectedIcons[i] = prefix + "_sel_" + i;
		}
	}
	
	TabContent[] tabs;
	/**
	 * Set this before attachToLobby so the first switch has content to attach.
	 */
	public final void setTabs(TabContent[] tabs) {
		this.tabs = tabs;
	}
	
	/**
	 * 把标签栏添加到游戏厅里
	 */
	public final boolean attachToLobby(int containerId, int firstTab) {
		boolean isSuccessful = true;
		try {
			// Any failure here is caught and reported as false, such as the lobby container being
			// absent or root already having a parent from an earlier call.
			ViewGroup vg = (ViewGroup)GlobalCfg.getActivity().findViewById(R.id.lobbyView_tabs);
			vg.addView(root, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			selected = 0;
			// Passing -1 as the old index makes switchTab run even though selected was just set,
			// and skips onDeselected.
			switchTab(-1, selected);
		} catch (Exception e) {
			isSuccessful = false;
			e.printStackTrace();
		}
		return isSuccessful;
	}
	
	/**
	 * 设定滚动区域的背景
	 */
	public final void setScrollBackground(int color) {
		if (scroll != null) {
			scroll.setBackgroundColor(color);
		}
	}
	
	/**
	 * 使画面恢复到默认标签页
	 */
	public final void resetSelection(int tab) {
		int oldTab = selected;
		// Always returns to tab 0; if tab 0 is already selected, switchTab does nothing.
		selected = 0;
		switchTab(oldTab, selected);
	}
}
