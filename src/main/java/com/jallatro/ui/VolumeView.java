/*
 * Abstract floating volume control. Subclasses call increaseVolume, decreaseVolume or setVolume;
 * each stores the percentage globally, scales it onto the music stream and calls onVolumeChanged
 * so the subclass can redraw. Every change also refreshes lastActiveTime, which the timer thread
 * started by onShow polls in order to remove the view after hideDelayMs without input.
 */
package com.jallatro.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jallatro.core.BaseActivity;
import com.jallatro.core.FloatView;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;

/**
 * 音量控制视图的基类
 */
public abstract class VolumeView extends FloatView {
	/** 每次音量调整的幅度 */
	int step = 10;
	/** 当前的音量比例 */
	int volume;
	/** 音量调节界面的活动时间线，自从用户点击按钮起算。 */
	long lastActiveTime = 0;
	/** 当用户不点击该控件多少毫秒后，控件自动销毁。 */
	long hideDelayMs = 1900;
	/** 负责删除界面的处理器 */
	Handler hideHandler = new VolumeHideHandler(this);
	
	public VolumeView(ShowView view) {
		super (view);
	}
	
	private void applyVolume() {
		// Resetting the activity time here keeps the view open while the user keeps pressing.
		lastActiveTime = System.currentTimeMillis();
		GlobalCfg.soundVolume = volume;
		int streamVolume = volume;
		BaseActivity activity = GlobalCfg.getActivity();
		AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// Percentage to stream steps with integer division: 50% of a 15-step maximum gives 750 /
		// 100 = 7.
		streamVolume = streamVolume * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
		// FLAG_PLAY_SOUND asks the system to play a feedback sound for the change.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_PLAY_SOUND);
		
		onVolumeChanged(volume);
	}
	
	/** 增大音量值 */
	public final void increaseVolume() {
		// Clamped after stepping: from 95 with step 10 the result is 100, not 105.
		volume += step;
		if (volume > 100) {
			volume = 100;
		}
		applyVolume();
	}
	
	/** 当音量发生变化时所调用的钩子方法 */
	public abstract void onVolumeChanged(int volume);
	
	/** 减小音量值 */
	public final void decreaseVolume() {
		// Clamped at the bottom: from 5 with step 10 the result is 0.
		volume -= step;
		if (volume < 0) {
			volume = 0;
		}
		applyVolume();
	}
	
	/** 根据设置的百分比整数设置音量值 */
	public final void setVolume(int volume) {
		this.volume = volume;
		applyVolume();
	}
	
	@Override
	public ViewGroup onCreateContainer() {
		// 返回一个水平线形布局
		LinearLayout cont = new LinearLayout(GlobalCfg.activityInstance);
		cont.setGravity(Gravity.CENTER_HORIZONTAL);
		return cont;
	}
	
	@Override
	public void onShow() {
		/*
		 * 控件出现时刷新活动时间，并启动定时线程：线程每秒醒来检查一次，
		 * 超过 hideDelayMs 未操作时给 hideHandler 发送消息，由它调用 remove() 销毁视图。
		 */
		lastActiveTime = System.currentTimeMillis();
		// Each call starts a separate timer thread, which ends after it posts the hide message.
		new Thread(new VolumeHideTimer(this)).start();
	}
}
