package com.dalralor.sleepwell.widget.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * 系统闹钟设置工具
 */
public class AlarmManagerUtil {

	/**
	 * Action for Alarm
	 */
	public static final String ALARM_ACTION = "com.example.alarm.clock";

	/**
	 * 设置调用系统闹钟方法
	 * 
	 * @param context
	 * @param triggerAtTime
	 * @param intent
	 */
	public static void setAlarmTime(Context context, long triggerAtTime, Intent intent) {
		// Sets one exact alarm from an intent that already carries the extras setAlarm puts in: "id"
		// as the request code (0 if absent).
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with the same request code,
		// so reusing an id replaces that alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, intent.getIntExtra("id", 0), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Nothing is scheduled below API 19.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setWindow(AlarmManager.RTC_WAKEUP, triggerAtTime, 0, sender);
		}
	}

	/**
	 * @param context
	 * @param action：必须与接收器清单文件里设置的一致         <action android:name="com.example.alarm.clock"/>
	 * @param requestCode
	 */
	public static void cancelAlarm(Context context, String action, int requestCode) {
		// 和设置闹钟的intent要一样
		Intent intent = new Intent(context, LoongggAlarmReceiver.class);
		intent.setAction(action);
		// requestCode must be the id the alarm was set with, or this refers to a different pending
		// broadcast.
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	/**
	 * 开启一个闹钟任务
	 *
	 * @param context
	 * @param repeatTime 闹钟重复的频率(一次性：0，每天:1，每周：2)
	 * @param hour    小时
	 * @param minute  分钟
	 * @param id      每一个闹钟项的id
	 * @param days    闹钟星期
	 * @param ringUri 随闹钟传递的信息(msg)
	 * @param soundOrVibrator    铃声或震动模式
	 */
	public static void setAlarm(Context context, int repeatTime, int hour, int minute, int id, int days,
			String ringUri, int soundOrVibrator) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		// Today at hour:minute:10. The date may lie in the past; firstRingTime moves it forward on the
		// API 19+ path.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				hour, minute, 10);
		// repeatTime outside 0..2 falls through as 0, the same as one-shot.
		long intervalMillis = 0;
		if (repeatTime == 0) {
			intervalMillis = 0;
		} else if (repeatTime == 1) {
			intervalMillis = AlarmManager.INTERVAL_DAY;
		} else if (repeatTime == 2) {
			intervalMillis = AlarmManager.INTERVAL_DAY * 7;
		}
		// The receiver reads these extras back, and setAlarmTime relies on "id" and
		// "intervalMillis" being present.
		Intent intent = new Intent(context, LoongggAlarmReceiver.class); // 创建Intent对象
		intent.setAction(ALARM_ACTION);
		intent.putExtra("intervalMillis", intervalMillis);
		intent.putExtra("msg", ringUri); // 携带附加信息
		intent.putExtra("id", id);
		intent.putExtra("soundOrVibrator", soundOrVibrator);
		// Request code is the alarm id, so each alarm item keeps its own pending broadcast and
		// cancelAlarm can reach it by id.
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On API 19+ a zero-length window fires it once, at the time; the receiver sets the next
			// one from intervalMillis.
			am.setWindow(AlarmManager.RTC_WAKEUP, firstRingTime(days, calendar.getTimeInMillis()), 0, pi);
		} else {
			if (repeatTime == 0) {
				// The one-shot path uses today's time as is, without firstRingTime.
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
			} else {
				am.setRepeating(AlarmManager.RTC_WAKEUP, firstRingTime(days, calendar.getTimeInMillis()),
						intervalMillis, pi);
			}
		}
	}

	/**
	 * 根据天数计算时间
	 * @param days 0 为一次性，1-7 为周一至周日
	 * @param firstTime 首次鸣铃的时间
	 * @return
	 */
	private static long firstRingTime(int days, long firstTime) {
		// Returns the first ring time. days is 0 for one-shot, or 1..7 for Monday..Sunday, and
		// firstTime is today's ring time.
		long returnTime = 0L;
		if (days == 0) {// 选择的是一次性的鸣铃模式
			returnTime = firstTime;
			// A one-shot time already passed today moves to the same time tomorrow.
			if (returnTime <= System.currentTimeMillis()) {
				returnTime = returnTime + AlarmManager.INTERVAL_DAY;
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			// Calendar numbers Sunday as 1 and Saturday as 7. The steps below remap this to
			// Monday=1 through Sunday=7, matching days.
			int week = calendar.get(Calendar.DAY_OF_WEEK);
			if (1 == week) {
				week = 7;
			} else if (2 == week) {
				week = 1;

			} else if (3 == week) {
				week = 2;
			} else if (4 == week) {
				week = 3;
			} else if (5 == week) {
				week = 4;
			} else if (6 == week) {
				week = 5;
			} else if (7 == week) {
				week = 6;
			}
			if (days == week) {
				returnTime = firstTime;
				if (returnTime <= System.currentTimeMillis()) {
					// Today is the chosen day but the time has passed, so ring a week later.
					returnTime = returnTime + 7 * AlarmManager.INTERVAL_DAY;
				}
			} else if (days > week) {
				// Later this week. Wednesday (3) with days=5 gives +2 days.
				returnTime = firstTime + (days - week) * AlarmManager.INTERVAL_DAY;
			} else if (days < week) {
				// Earlier weekday, so wrap into next week. Wednesday (3) with days=1 gives 1-3+7 =
				// 5 days ahead.
				returnTime = firstTime + (days - week + 7) * AlarmManager.INTERVAL_DAY;
			}
		}
		return returnTime;
	}

}
