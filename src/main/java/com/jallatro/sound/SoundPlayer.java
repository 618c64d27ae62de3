/*
 * Plays one sound resource at a time: each play releases the previous MediaPlayer and builds a new
 * one, and onCompletion releases it when playback ends. volume is shared by every instance.
 */
package com.jallatro.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.jallatro.core.GlobalCfg;

public final class SoundPlayer implements OnCompletionListener{
    Context context;
    MediaPlayer player;
    public static float volume = 1.0f;
    int soundId;
    boolean keepAlive = false;

    public SoundPlayer(Context context ) {
        this.context = context;
    }
    

    public final void play(int soundId,boolean newP){
        // While GlobalCfg.isPause is set nothing new starts, and any current player keeps going.
        if (GlobalCfg.isPause)return;
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
        keepAlive = false;
        this.soundId = soundId;
        player = MediaPlayer.create(context, soundId);
        // create returns null when the resource can't be loaded, and play then just returns.
        if (player == null) return;
        player.setOnCompletionListener(this);
        try {
            if (player != null) player.stop();
            player.setVolume(volume, volume);
            player.prepare();
            player.setLooping(false);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	@Override
	public final void onCompletion(MediaPlayer mp) {
        // Every play resets keepAlive to false, so a finished sound is released here.
        if (!keepAlive) {
            if (player != null) {
            	player.stop();
            	player.release();
            }
            player = null;
        }
	}
}
