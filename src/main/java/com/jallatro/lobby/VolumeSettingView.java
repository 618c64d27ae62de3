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
	public final void onVolumeChanged(int paramInt) {
		this.progressBar.setProgress(paramInt);
	}

	@Override
	public final void init() {
		View localView = View.inflate(GlobalCfg.activityInstance,
				R.layout.setsoundvolume, null);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				250, 100);
		localLayoutParams.topMargin = 30;
		this.containerLayout.addView(localView, localLayoutParams);
		this.progressBar = (ProgressBar) this.containerLayout
				.findViewById(R.id.setsound_progressBar);
	}
}
