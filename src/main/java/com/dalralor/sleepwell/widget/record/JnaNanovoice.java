/*
 * Exposes the native sound-analysis functions through JNA, with each interface method bound to the
 * native function of the same name.
 */
package com.dalralor.sleepwell.widget.record;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * 睡眠声音分析算法（本地库libnanovoice，经JNA调用）。
 * Where the native library can't be loaded, INSTANCE is the stand-in of stubs/android.
 */
public interface JnaNanovoice extends Library {
    JnaNanovoice INSTANCE = load();

    private static JnaNanovoice load() {
        try {
            return Native.load("nanovoice", JnaNanovoice.class);
        } catch (LinkageError e) {
            // LinkageError covers UnsatisfiedLinkError, so when the library cannot be loaded,
            // INSTANCE gets the object built here instead of breaking the interface's
            // initialization.
            return new NanovoiceStandIn();
        }
    }

    void InitAlgorithm();

    /**
     * cmd is a "[|action:set_parameters|key:value|...|]" command.
     */
    void SetParameters(String cmd);

    /**
     * Appends length bytes of 16-bit mono PCM.
     */
    void AppendWaveData(byte[] data, int length);

    void DetectionWave();

    String GetWaveData(int index);

    String GetTurnData(int index);
}
