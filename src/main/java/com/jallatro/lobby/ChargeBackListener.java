/*
 * Passes a click on the charge screen's back control to ChargeView.doKeyBack, which finishes the
 * screen.
 */
package com.jallatro.lobby;

import android.view.View;

final class ChargeBackListener implements View.OnClickListener{
	final ChargeView chargeView;
	ChargeBackListener(ChargeView v)
	{
		this.chargeView = v;
	}
	public void onClick(View v) {
		chargeView.doKeyBack();
	}

}
