/*
 * Requests the page after the current one; refreshList disables this button on the last page.
 */
package com.jallatro.lobby.advertising;

import android.view.View;

final class PageDownListener implements View.OnClickListener {
	final AdvertisingView owner;
	PageDownListener(AdvertisingView owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		owner.requestPage(owner.page + 1);
	}
	
	
}
