/*
 * Handles the OK button on the cost screen's result step. It always finishes the screen. Only when
 * the last result set closeOnOk does it broadcast the tool id with ok=true as an ordered
 * broadcast.
 */
package com.jallatro.lobby;

import android.content.Intent;
import android.view.View;

import com.jallatro.core.GlobalCfg;

final class CostDoneListener implements View.OnClickListener{
	final CostView owner;
	CostDoneListener(CostView c)
	{
		owner = c;
	}
	public void onClick(View v) {
		owner.activity.finish();
		if(owner.closeOnOk)
		{
			Intent intent = new Intent("com.jallatro.tool"); 
        	intent.putExtra("id", owner.costActivity.toolId); 
        	intent.putExtra("ok", true); 
	    	GlobalCfg.activityInstance.sendOrderedBroadcast(intent, null); 

		}
	}
}
