/*
 * Converts raw recording bytes to and from single-line Base64 text, and removes the DC offset from
 * 16-bit little-endian PCM in place.
 */
package com.dalralor.sleepwell.utils;

import android.util.Base64;

/**
 * 录音数据工具：Base64 编解码；process 处理一段 16 位小端 PCM
 */
public class AudioDataUtils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * 原地去掉直流偏移：每个采样减去这段数据的平均值（限幅在 16 位内）
     */
    public static void process(byte[] data) {
        // An odd trailing byte is ignored, and fewer than two bytes leaves nothing to do.
        int count = data.length / 2;
        if (count == 0) return;
        long sum = 0;
        for (int i = 0; i < count; i++) {
            // The low byte is masked to stop sign extension; the high byte carries the sign.
            sum += (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        int mean = (int) (sum / count);
        for (int i = 0; i < count; i++) {
            int sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8)) - mean;
            // Subtracting the mean can leave the 16-bit range: -32768 minus a mean of 100 gives
            // -32868, which is clamped to -32768.
            sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
            data[2 * i] = (byte) sample;
            data[2 * i + 1] = (byte) (sample >> 8);
        }
    }
}
