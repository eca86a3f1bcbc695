/*
 * A process-wide recorder. createDefaultAudio builds the AudioRecord, startRecord starts it along
 * with a named background thread that hands each block it reads to the listener, and stopRecord
 * ends that thread. The volatile audioRecord field is the only signal passed between the caller
 * and the reading thread.
 */
package com.dalralor.sleepwell.widget.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * 麦克风录音：16kHz、单声道、16位PCM，读到的数据交给RecordStreamListener
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private static AudioRecorder instance;

    /**
     * Volatile so that the reading thread sees a null or a replacement written by another thread.
     */
    private volatile AudioRecord audioRecord;
    private int bufferSize;
    private String fileName;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * fileName names the recording; the listener writes the data where it wants.
     */
    public void createDefaultAudio(String fileName) {
        this.fileName = fileName;
        // The minimum buffer size, in bytes, for 16 kHz mono 16-bit input also sets the size of
        // each read.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
    }

    public void startRecord(RecordStreamListener listener) {
        final AudioRecord record = audioRecord;
        // createDefaultAudio must have run first, or the field is null here.
        record.startRecording();
        new Thread(() -> readData(record, listener), "AudioRecorder-" + fileName).start();
    }

    private void readData(AudioRecord record, RecordStreamListener listener) {
        byte[] buffer = new byte[bufferSize];
        // Runs until stopRecord, or until a new recording replaces this one.
        while (audioRecord == record) {
            // read blocks until data arrives and returns a negative code on error, which the check
            // below skips.
            int readSize = record.read(buffer, 0, bufferSize);
            if (readSize > 0 && listener != null) {
                // The listener takes the whole array: it holds just the bytes read.
                listener.recordOfByte(Arrays.copyOf(buffer, readSize), 0, readSize, SAMPLE_RATE);
            }
        }
        // The reading thread releases the recorder, so a read never runs on a released one.
        record.stop();
        record.release();
    }

    public void stopRecord() {
        audioRecord = null;
    }
}
