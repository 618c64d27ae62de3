/*
 * The error screen's button only closes the download view; no new download starts here.
 */
package com.jallatro.lobby.advertising;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final DownloadView owner;
	RetryClickListener(DownloadView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		owner.remove();
	}
}
