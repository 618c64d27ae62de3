package com.jallatro.lobby.advertising;

import android.view.View;

final class PageDownListener implements View.OnClickListener {
	final AdvertisingView owner;
	PageDownListener(AdvertisingView din) { owner = din; }
	
	@Override
	public final void onClick(View v) {
		owner.requestPage(owner.page + 1);
	}
	
	
}
