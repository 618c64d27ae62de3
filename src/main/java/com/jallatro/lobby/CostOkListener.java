/*
 * Starts a purchase from the cost screen. It switches to the waiting step, queues action 135 with
 * the activity's gold amount and memo, and arms CostTimeoutTask 1800 ms later on CostView's
 * handler.
 */
package com.jallatro.lobby;

import android.view.View;

import com.jallatro.core.GlobalCfg;

final class CostOkListener implements View.OnClickListener{
	final CostView owner;
	CostOkListener(CostView c)
	{
		owner = c;
	}
	public void onClick(View v) {
		// The waiting step stays visible until showResult replaces it, and CostTimeoutTask uses
		// that to tell whether a reply came.
		owner.activity.findViewById(R.id.cost_step1).setVisibility(View.GONE);
		owner.activity.findViewById(R.id.cost_step2).setVisibility(View.VISIBLE);
		owner.activity.findViewById(R.id.cost_progressbar).setVisibility(View.VISIBLE);
		owner.activity.findViewById(R.id.cost_step3).setVisibility(View.GONE);
		//发送请求购买
		String sendMsg = "135&usegold=" + owner.costActivity.useGold
		+ "&usememo=" + owner.costActivity.useMemo;
		GlobalCfg.getConnCtrl().addMessage(sendMsg);
		owner.handler.postDelayed(new CostTimeoutTask(this), 1800L);
	}
}
