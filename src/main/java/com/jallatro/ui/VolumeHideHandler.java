/*
 * Handler that removes the volume view when any message arrives; the message contents are ignored.
 */
package com.jallatro.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 音量调节界面的销毁处理器
 */
class VolumeHideHandler extends Handler {
	final VolumeView view;
	
	VolumeHideHandler(VolumeView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Runs on the looper of the thread that constructed the VolumeView, not on the timer
		// thread that sends the message.
		view.remove();
	}
}
