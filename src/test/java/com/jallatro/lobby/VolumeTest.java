/*
 * Drives MainActivity's volume keys under Robolectric and checks one value three ways after each
 * press: the overlay's progress bar in percent, the music stream in units of its shadowed maximum
 * of 20, and GlobalCfg.soundVolume. The clamping checks set the stream directly first. The last
 * part idles the main looper until the overlay goes.
 */
package com.jallatro.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.jallatro.core.GlobalCfg;
import com.jallatro.core.ShowView;

import org.junit.Test;

import java.time.Duration;

/** The volume keys show the overlay, step the music volume by 10 and hide it again. */
public class VolumeTest extends LobbyTestBase {
	/**
	 * Sends a fresh ACTION_DOWN event for the key and returns whether onKeyDown consumed it.
	 */
	static boolean press(MainActivity a, int key) {
		return a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}

	@Test
	public void volumeKeysStepTheMusicVolumeInAnOverlayThatHides() {
		MainActivity a = start();
		AudioManager am = (AudioManager) a.getSystemService(AudioManager.class);
		shadowOf(am).setStreamMaxVolume(20); // 10 in 100 is 2 of 20
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		ShowView view = GlobalCfg.getViewCtrl().getCurrentShowView();

		assertTrue(press(a, KeyEvent.KEYCODE_VOLUME_UP));
		// The later presses keep this at 1, so the open overlay is reused, not stacked.
		assertEquals(1, view.floatViewManager.getFloatViewCount());
		ProgressBar bar = (ProgressBar) a.findViewById(R.id.setsound_progressBar);
		assertEquals(60, bar.getProgress());
		// From 10 of 20 (50 percent), one step up gives 60 percent, which is 12 of 20.
		assertEquals(12, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(press(a, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(press(a, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, view.floatViewManager.getFloatViewCount());
		assertEquals(40, bar.getProgress());
		assertEquals(8, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(40, GlobalCfg.soundVolume);

		// kept within 0 and 100
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
		press(a, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(20, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// 1 of 20 is 5 percent; stepping down would reach -5, which is held at 0.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		press(a, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0, bar.getProgress());

		// no key for a while: the overlay goes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> view.floatViewManager.getFloatViewCount() == 0);
		assertEquals(null, a.findViewById(R.id.setsound_progressBar));
	}
}
