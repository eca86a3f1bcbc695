/*
 * Sets the media stream volume as a share of the device's maximum.
 */
package com.dalralor.sleepwell.widget.record;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量设置
 */
public class AudioMngHelper {
    private final AudioManager audioManager;

    public AudioMngHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Sets the music volume to percent (0..100) of its maximum.
     */
    public void setVoice100(int percent) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down, so with a maximum of 15, 50 percent sets 7; flag 0 shows
        // no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max * percent / 100, 0);
    }
}
