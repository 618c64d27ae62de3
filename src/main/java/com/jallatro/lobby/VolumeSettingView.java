/*
 * Volume panel that shows the level on a progress bar. init inflates the layout into a 250 by 100
 * box with a 30 top margin and finds the bar, and onVolumeChanged then sets the bar to each new
 * volume.
 */
package com.jallatro.lobby;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;
import com.jallatro.ui.VolumeView;

public final class VolumeSettingView extends VolumeView {

	ProgressBar progressBar;

	public VolumeSettingView(ShowView showView) {
		super(showView);
	}

	@Override
	public final void onVolumeChanged(int volume) {
		// Needs init to have run first, since progressBar is null until then.
		this.progressBar.setProgress(volume);
	}

	@Override
	public final void init() {
		View view = View.inflate(GlobalCfg.activityInstance,
				R.layout.setsoundvolume, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				250, 100);
		params.topMargin = 30;
		this.containerLayout.addView(view, params);
		this.progressBar = (ProgressBar) this.containerLayout
				.findViewById(R.id.setsound_progressBar);
	}
}
