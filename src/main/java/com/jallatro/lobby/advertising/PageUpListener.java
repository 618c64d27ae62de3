/*
 * Requests the previous page; refreshList disables this button on page 0.
 */
package com.jallatro.lobby.advertising;

import android.view.View;

final class PageUpListener implements View.OnClickListener {
	final AdvertisingView owner;
	PageUpListener(AdvertisingView owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		owner.requestPage(owner.page - 1);
	}
	
	
}
