/*
 * Starts the download on a new thread and hides the start button so it cannot be pressed again.
 */
package com.jallatro.lobby.advertising;

import android.view.View;

import com.jallatro.lobby.R;

final class StartClickListener implements View.OnClickListener {
	final DownloadView owner;
	StartClickListener(DownloadView owner) { this.owner = owner; }
	
	@Override
	public final void onClick(View v) {
		// 开始下载
		Thread th = new Thread(new ViewDownloadRunnable(owner));
		th.start();

		owner.containerLayout.findViewById(R.id.advertising_down_ok)
				.setVisibility(View.GONE);
	}
}
