/*
 * Closes the advertising panel when its title is tapped, by calling remove on the owner.
 */
package com.jallatro.lobby.advertising;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final AdvertisingView owner;
	
	CloseClickListener(AdvertisingView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		owner.remove();
	}
}
