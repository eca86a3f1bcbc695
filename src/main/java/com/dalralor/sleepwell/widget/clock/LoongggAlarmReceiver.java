/*
 * Handles a fired alarm: it re-arms the alarm when the intent carries a repeat interval, then
 * opens ClockAlarmActivity with the message and the alert mode.
 */
package com.dalralor.sleepwell.widget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalralor.sleepwell.ui.activity.ClockAlarmActivity;

/**
 * 闹钟广播：重复的闹钟按间隔再设下一次，然后打开响铃页面
 */
public class LoongggAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long intervalMillis = intent.getLongExtra("intervalMillis", 0);
        // A missing or zero interval means a one-off alarm; re-arming reuses this intent, so its
        // extras carry over to the next firing.
        if (intervalMillis != 0) {
            AlarmManagerUtil.setAlarmTime(context, System.currentTimeMillis() + intervalMillis, intent);
        }
        Intent clockIntent = new Intent(context, ClockAlarmActivity.class);
        clockIntent.putExtra("msg", intent.getStringExtra("msg"));
        // 0 震动，1 铃声，2 铃声加震动
        clockIntent.putExtra("flag", intent.getIntExtra("soundOrVibrator", 0));
        // Starting an activity from a receiver's context requires a new task.
        clockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(clockIntent);
    }
}
