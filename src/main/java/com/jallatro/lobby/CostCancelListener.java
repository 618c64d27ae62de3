/*
 * Finishes the cost screen when its cancel button is pressed, without sending any purchase
 * request.
 */
package com.jallatro.lobby;

import android.view.View;

final class CostCancelListener implements View.OnClickListener{
	final CostView owner;
	CostCancelListener(CostView c)
	{
		owner = c;
	}
	public void onClick(View v) {
		owner.activity.finish();
	}
}
