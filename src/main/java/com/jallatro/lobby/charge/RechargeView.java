/*
 * A tab that embeds a ChargePanel and passes game messages to it.
 */
package com.jallatro.lobby.charge;

import android.widget.LinearLayout;

import com.jallatro.core.DialogCtrl;
import com.jallatro.core.GameMsgParser;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.module.charge.ChargePanel;
import com.jallatro.ui.tabs.TabContent;

// 充值管理
public final class RechargeView extends TabContent {
	ChargePanel panel;

	public RechargeView(ShowView sv) {
		panel = new ChargePanel(sv);
	}

	@Override
	public final void onDeselected() {
	}

	@Override
	public final void attachContent(LinearLayout container) {
		super.attachContent(container);
		container.addView(panel.root);
		// The first show with no items puts up a progress dialog and sends the charge-info
		// request; later shows just redraw the items already held.
		if (panel.items == null || panel.items.size() == 0) {
			DialogCtrl.showProgressDialog("请等待", "正在获取充值信息");
			GlobalCfg.getConnCtrl().addMessage("129&type=0");
		} else
			panel.refreshItems();
	}

	@Override
	public final boolean handleMessage(GameMsgParser msg) {
		return panel.handleGameMessage(msg);
	}
}
