package com.dalralor.sleepwell.widget.record;

/**
 * 录音数据回调（在录音线程上调用）
 */
public interface RecordStreamListener {
    /**
     * data holds 16-bit mono PCM; bytes begin..end of it were just read.
     */
    void recordOfByte(byte[] data, int begin, int end, int sampleRate);
}
