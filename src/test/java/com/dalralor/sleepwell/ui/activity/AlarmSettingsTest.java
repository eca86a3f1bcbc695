/*
 * Exercises the bedtime reminder, alarm settings and repeat-day screens against a test backend.
 * Each test checks what a save stores in the logged-in user's health values and which alarms the
 * shadow alarm manager holds afterwards. Screens are built with or without an entity extra that
 * seeds their state. A time is chosen through the open picker dialog, and repeat days come back
 * through an activity result handed over by hand. Saves answer asynchronously, so checks after an
 * action poll through waitFor, which runs the main looper until the expected value or alarm count
 * appears.
 */
package com.dalralor.sleepwell.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;


import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.model.HealthManagerEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * The backend's record for the logged-in user; its health map holds each saved value as a
     * string, with 1 for on and 2 for off.
     */
    private SleepWellBackend.User user;

    @Before
    public void logIn() {
        TestBackend.start().reset();
        // a fresh process: no preferences cached by an earlier test
        user = TestBackend.logIn(app);
    }

    /** Bedtime reminder: a picked time is saved, switching on arms the daily alarm, switching off cancels it. */
    @Test
    public void sleepReminderSavesArmsAndCancels() throws Exception {
        SleepReminderActivity activity = Robolectric.buildActivity(SleepReminderActivity.class).setup().get();
        activity.findViewById(R.id.lv_select_time).performClick();
        pickTime(22, 30);
        // The save counts as finished once the backend holds the new time and the loading dialog
        // is closed.
        waitFor(() -> "22:30".equals(user.health.get("sleepReminderTime")) && answered());
        assertEquals("22:30", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

        ToggleButton toggle = activity.findViewById(R.id.id_switch_lock_on_off);
        toggle.performClick();
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        assertEquals("1", user.health.get("isSleepReminder"));
        // The single alarm uses request code 50 and rings at the picked 22:30, at a moment later
        // than now.
        assertRingsAt(alarms.peekNextScheduledAlarm(), 50, 22, 30);

        toggle.performClick();
        waitFor(() -> alarms.getScheduledAlarms().isEmpty());
        assertEquals("2", user.health.get("isSleepReminder"));
    }

    /** Alarms: times and repeat days save all values and set their alarms; off cancels all (ids 0..16); back returns the state. */
    @Test
    public void alarmSettingsSaveScheduleAndCancel() throws Exception {
        HealthManagerEntity entity = new HealthManagerEntity();
        entity.setIsClockReminder("1");
        entity.setWakeSleep("07:00");
        entity.setWakeSleepRepeat("1,2,3,4,5,6,7");
        AlarmSetActivity activity = Robolectric.buildActivity(AlarmSetActivity.class,
                new Intent(app, AlarmSetActivity.class).putExtra("entity", entity)).setup().get();
        // Reminders on with wake time 07:00 repeated on all seven days: setup alone arms one alarm
        // per day, 7 in all.
        assertEquals(7, alarms.getScheduledAlarms().size());

        activity.findViewById(R.id.lv_sleep_time).performClick();
        pickTime(23, 0);
        waitFor(() -> "23:00".equals(user.health.get("fallSleep")) && answered());
        assertEquals("1,2,3,4,5,6,7", user.health.get("wakeSleepRepeat"));
        // The seven wake alarms stay and the new bedtime adds one, 7 + 1 = 8; the save also sends
        // the unchanged wake repeat list.
        assertEquals(8, alarms.getScheduledAlarms().size());

        activity.findViewById(R.id.lv_sleep_repeat).performClick();
        Intent repeatIntent = shadowOf(activity).getNextStartedActivity();
        // Type 0 is what the bedtime repeat row sends to the repeat screen.
        assertEquals(0, repeatIntent.getIntExtra("type", -1));
        AlarmRepeatSetActivity repeat = Robolectric.buildActivity(AlarmRepeatSetActivity.class, repeatIntent).setup().get();
        // Ticking the first and third boxes picks days 1 and 3, so the saved list becomes 1,3 and
        // the alarms grow to 7 wake + 2 sleep = 9.
        LinearLayout week = repeat.findViewById(R.id.lv_week);
        ((CheckBox) week.getChildAt(0)).performClick();
        ((CheckBox) week.getChildAt(2)).performClick();
        repeat.onBackPressed();
        // The repeat screen's result is handed to the alarm screen by hand, as the system would
        // after the repeat screen closed.
        shadowOf(activity).receiveResult(repeatIntent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        waitFor(() -> "1,3".equals(user.health.get("fallSleepRepeat")));
        waitFor(() -> alarms.getScheduledAlarms().size() == 9);
        assertEquals("周一、周三", ((TextView) activity.findViewById(R.id.tv_sleep_repeat)).getText().toString());

        ((ToggleButton) activity.findViewById(R.id.id_switch_lock_on_off)).performClick();
        // The switch clicked above turns reminders off, so every wake and sleep alarm is cancelled
        // and 2 is saved.
        waitFor(() -> alarms.getScheduledAlarms().isEmpty());
        assertEquals("2", user.health.get("isClockReminder"));
        // Going back returns RESULT_OK with the new switch state, 2, so the caller sees the
        // change.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("isClockReminder"));
    }

    /** A new bedtime whose save fails on the network leaves a reminder that is on switched on and armed. */
    @Test
    public void failedTimeSaveKeepsTheReminderOn() throws Exception {
        HealthManagerEntity entity = new HealthManagerEntity();
        entity.setIsSleepReminder("1");
        entity.setSleepReminderTime("22:00");
        SleepReminderActivity activity = Robolectric.buildActivity(SleepReminderActivity.class,
                new Intent(app, SleepReminderActivity.class).putExtra("entity", entity)).setup().get();
        // The API address is read from a system property; pointing it at an unreachable server
        // makes the save fail, and the finally block restores the old address for later tests.
        String url = System.getProperty("sleepwell.api.url");
        System.setProperty("sleepwell.api.url", TestBackend.unreachable() + "/");
        try {
            activity.findViewById(R.id.lv_select_time).performClick();
            pickTime(23, 0);
            waitFor(() -> ShadowToast.showedToast("网络连接失败，请检查网络"));
        } finally {
            System.setProperty("sleepwell.api.url", url);
        }
        // Runs whatever the failure left queued on the main thread before the switch and the alarm
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ToggleButton) activity.findViewById(R.id.id_switch_lock_on_off)).isChecked());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /** Reminders on: a repeat list cut from three days to one leaves one sleep alarm. */
    @Test
    public void shorterRepeatListLeavesNoOldAlarms() throws Exception {
        HealthManagerEntity entity = new HealthManagerEntity();
        entity.setIsClockReminder("1");
        entity.setFallSleep("23:00");
        entity.setFallSleepRepeat("1,3,5");
        AlarmSetActivity activity = Robolectric.buildActivity(AlarmSetActivity.class,
                new Intent(app, AlarmSetActivity.class).putExtra("entity", entity)).setup().get();
        // Three bedtime repeat days, 1,3,5, give three alarms at setup.
        assertEquals(3, alarms.getScheduledAlarms().size());
        activity.findViewById(R.id.lv_sleep_repeat).performClick();
        // A result listing only day 1 is delivered as if the repeat screen had returned it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectWeekNum", "1"));
        waitFor(() -> "1".equals(user.health.get("fallSleepRepeat")) && answered());
        // One alarm remains, so the alarms for days 3 and 5 were cancelled rather than left beside
        // the new one.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /** A repeat screen closed without a result changes nothing and saves nothing. */
    @Test
    public void repeatScreenWithoutResultIsIgnored() {
        AlarmSetActivity activity = Robolectric.buildActivity(AlarmSetActivity.class).setup().get();
        activity.findViewById(R.id.lv_wake_repeat).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The backend counts calls per path; zero for the save path shows the cancelled result
        // sent nothing.
        assertEquals(0, TestBackend.start().calls("swhealth/healthmanagesave"));
    }

    /**
     * Checks one scheduled alarm: its PendingIntent request code, its hour and minute in the
     * default time zone, and that it lies in the future, so a time already passed today must fall
     * on a later day.
     */
    private static void assertRingsAt(ShadowAlarmManager.ScheduledAlarm alarm, int id, int hour, int minute) {
        assertEquals(id, shadowOf(alarm.operation).getRequestCode());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
    }

    /** Sets the wheels of the open time picker and presses 确定. */
    static void pickTime(int hour, int minute) {
        // Lists every view under the dialog's window; the first NumberPicker found in tree order
        // is taken as the hour wheel and the second as the minute wheel.
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        }
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        for (View v : views) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) v.performClick();
        }
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        // The walk does not enter a NumberPicker, so its inner views never join the list; other
        // groups are searched depth first, each parent before its children.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The save's answer has arrived: its loading dialog is closed. */
    private static boolean answered() {
        // Looks only at the most recently shown dialog.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // At most 100 checks, each failed one followed by a main-looper idle and a 50 ms sleep,
        // about 5 s; after the hundredth failed check the loop idles once more without checking
        // again, and the assert fails.
        for (int i = 0; i < 100 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(met);
    }
}
