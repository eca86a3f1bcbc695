/*
 * Raises an alarm from the "msg" and "flag" extras. Flag 1 loops a sound, 0 vibrates, 2 does both,
 * and a missing flag counts as 0. A dialog shows the message, and either of its buttons stops
 * whatever was started, closes the dialog and finishes. onDestroy releases the player and cancels
 * vibration for exits that skip the buttons.
 */
package com.dalralor.sleepwell.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.widget.clock.SimpleDialog;

public class ClockAlarmActivity extends Activity {
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_alarm);

        String msg = getIntent().getStringExtra("msg");
        // Any flag outside 0 to 2 starts neither sound nor vibration but still shows the dialog.
        int flag = getIntent().getIntExtra("flag", 0);
        startAlarm(msg, flag);
    }

    private void startAlarm(String msg, final int flag) {
        if (flag == 1 || flag == 2) {// 声音+震动,或者,只有声音
            mediaPlayer = MediaPlayer.create(this, R.raw.in_call_alarm);
            // The alarm sound loops until a dialog button or onDestroy stops it.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

        if (flag == 0 || flag == 2) {// 震动+声音,或者,只有震动
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern waits 100 ms, vibrates 10 ms, pauses 100 ms and vibrates 600 ms. Repeat
            // index 0 restarts it from the start until cancel is called.
            vibrator.vibrate(new long[]{100, 10, 100, 600}, 0);
        }

        final SimpleDialog dialog = new SimpleDialog(this, R.style.Theme_dialog);
        dialog.show();
        dialog.setTitle("闹钟提醒");
        dialog.setMessage(msg);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two dialog buttons stop the alarm; other clicks routed to this listener
                // do nothing.
                if (dialog.bt_confirm == v || dialog.bt_cancel == v) {
                    // These checks repeat the flag tests from startAlarm, so they only touch the
                    // player or vibrator that was actually created.
                    if (flag == 1 || flag == 2) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    if (flag == 0 || flag == 2) {
                        vibrator.cancel();
                    }
                    dialog.dismiss();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closed without a dialog button (back, or the system): stop the sound and the vibration.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        super.onDestroy();
    }
}
