// Stand-in for the native sound-analysis library behind JnaNanovoice (libnanovoice, which can't be had):
// JnaNanovoice.INSTANCE is this class when the library isn't loadable. It does no snore, apnea or turn
// analysis: each DetectionWave that got audio since the last one adds the peak level of that audio to
// the wave data; the turn data stays empty.
package com.dalralor.sleepwell.widget.record;

import java.util.ArrayList;
import java.util.List;

class NanovoiceStandIn implements JnaNanovoice {
    private final List<Integer> levels = new ArrayList<>();
    private int peak = -1;

    @Override
    public synchronized void InitAlgorithm() {
        levels.clear();
        peak = -1;
    }

    @Override
    public void SetParameters(String cmd) {
    }

    @Override
    public synchronized void AppendWaveData(byte[] data, int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            peak = Math.max(peak, Math.abs(sample));
        }
    }

    @Override
    public synchronized void DetectionWave() {
        if (peak >= 0) {
            levels.add(peak);
            peak = -1;
        }
    }

    @Override
    public synchronized String GetWaveData(int index) {
        StringBuilder wave = new StringBuilder();
        for (Integer level : levels) {
            wave.append(wave.length() == 0 ? "" : ",").append(level);
        }
        return wave.toString();
    }

    @Override
    public String GetTurnData(int index) {
        return "";
    }
}
