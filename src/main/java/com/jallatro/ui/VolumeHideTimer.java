/*
 * Background loop that wakes once a second and, once the volume view has been idle for
 * hideDelayMs, posts to its hideHandler and ends.
 */
package com.jallatro.ui;

/**
 * 音量界面的销毁定时器
 */
final class VolumeHideTimer implements Runnable {
	final VolumeView volumeView;
	
	VolumeHideTimer(VolumeView volumeView) {
		this.volumeView = volumeView;
	}
	
	@Override
	public final void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				// An interrupt does not stop the loop; it only cuts that sleep short before the
				// next check.
				e.printStackTrace();
			}
			
			// Example with hideDelayMs 1900: if shown at t=0, the view survives the check at 1000
			// and hides at 2000. A tap at 1500 resets the clock, so hiding waits until the check
			// at 4000.
			if (System.currentTimeMillis() - volumeView.lastActiveTime >= volumeView.hideDelayMs) {
				// 时间到了，调用 hideHandler 销毁界面
				volumeView.hideHandler.sendEmptyMessage(0);
				return;
			}
		}
	}
}
