/*
 * Shows a timeout failure when the waiting step is still visible 1800 ms after the purchase
 * request, meaning no result arrived in time.
 */
package com.jallatro.lobby;

import android.view.View;

final class CostTimeoutTask implements Runnable{
	final CostOkListener owner;
	CostTimeoutTask(CostOkListener o)
	{
		owner = o;
	}
	public void run() {
		if(owner.owner.activity.findViewById(R.id.cost_step2).getVisibility() == View.VISIBLE)
		{
			owner.owner.showResult("网络连接超时,购买道具失败.", false);
		}
	}
}
