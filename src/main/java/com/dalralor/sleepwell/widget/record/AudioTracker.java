/*
 * Plays a bundled PCM tone in an endless loop. The calls run in the order readAudioData,
 * createAudioTrack, startPlay, then release, and createAudioTrack needs readAudioData to have
 * succeeded because it sizes the track from audioData.
 */
package com.dalralor.sleepwell.widget.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalralor.sleepwell.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 监测时循环播放的16Hz低频音（res/raw/voice_16hz.pcm：16kHz、单声道、16位PCM）
 */
public class AudioTracker {
    private static final int SAMPLE_RATE = 16000;

    private byte[] audioData;
    private AudioTrack audioTrack;

    public void readAudioData(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.voice_16hz)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the resource in 4 KB chunks until read reports the end.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            audioData = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A static track holding the whole sound, looped without end.
     */
    public void createAudioTrack() {
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, audioData.length, AudioTrack.MODE_STATIC);
        audioTrack.write(audioData, 0, audioData.length);
        // Loop points count frames of two bytes each, so 32000 bytes give 16000 frames, one second
        // at 16 kHz; a count of -1 loops forever.
        audioTrack.setLoopPoints(0, audioData.length / 2, -1);
    }

    public void startPlay() {
        audioTrack.play();
    }

    public void release() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            // Clearing the field makes a second release do nothing.
            audioTrack = null;
        }
    }
}
