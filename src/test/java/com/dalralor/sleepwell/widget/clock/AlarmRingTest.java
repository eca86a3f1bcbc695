/*
 * Drives the alarm path end to end under Robolectric. AlarmManagerUtil schedules an exact alarm;
 * firing its PendingIntent re-arms it a day later and starts ClockAlarmActivity. That screen plays
 * a sound, vibrates and shows a SimpleDialog with the alarm's message until it is confirmed or
 * closed. Scheduled alarms are read from the shadow of the real AlarmManager, and the player from
 * the activity's private mediaPlayer field. Playback is faked by a ShadowMediaPlayer info
 * provider, so the player can prepare without real media.
 */
package com.dalralor.sleepwell.widget.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import com.dalralor.sleepwell.ui.activity.ClockAlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lets the tests read what was scheduled, and fire it, instead of waiting for the trigger
     * time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** An alarm that goes off re-arms itself a day later and opens the ringing screen, which rings and vibrates until dismissed. */
    @Test
    public void alarmRingsUntilDismissed() throws Exception {
        // The fifth argument becomes the PendingIntent request code, as the cancel test shows. The
        // message "起床啦" must reach the dialog, and the last value 2 comes back as the flag extra.
        AlarmManagerUtil.setAlarm(app, 1, 7, 0, 10, 0, "起床啦", 2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A window length of 0 means the alarm was set as an exact one. A windowed or inexact
        // alarm would report another value.
        assertEquals(0, alarm.getWindowLengthMs());
        // Sending the operation stands in for the alarm going off. Idling the main looper then
        // runs the work this queues on the main thread, including the re-arming and the activity
        // start.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> next = alarms.getScheduledAlarms();
        // Exactly one alarm must remain. The re-armed alarm has to replace the fired one rather
        // than sit beside it.
        assertEquals(1, next.size());
        // The new trigger time must fall within 60,000 ms of now plus INTERVAL_DAY (86,400,000
        // ms). For example, a trigger at now + 86,430,000 ms passes, because it is 30,000 ms off.
        assertTrue(Math.abs(next.get(0).triggerAtTime - System.currentTimeMillis() - AlarmManager.INTERVAL_DAY) < 60_000);
        assertEquals(0, next.get(0).getWindowLengthMs());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockAlarmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("flag", -1));

        // Any data source reports a 1000 ms duration with no preparation delay, so the player
        // prepares and can start at once. ShadowMediaPlayer fails on a data source it has no info
        // for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<ClockAlarmActivity> controller = Robolectric.buildActivity(ClockAlarmActivity.class, started).setup();
        // Read by reflection, so renaming the activity's private mediaPlayer field breaks this
        // test.
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        assertTrue(player.isPlaying());
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        // bt_confirm is reached as a field of SimpleDialog, and the message through the tv_message
        // view of its layout.
        SimpleDialog dialog = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertEquals("起床啦", ((android.widget.TextView) dialog.findViewById(com.dalralor.sleepwell.R.id.tv_message)).getText().toString());
        // Confirming must both cancel the vibration and finish the activity. Stopping the sound on
        // this path is not checked here.
        dialog.bt_confirm.performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(controller.get().isFinishing());
    }

    /** Closing the ringing screen without its buttons (back) stops the sound and the vibration. */
    @Test
    public void closingTheScreenStopsTheRinging() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Started straight from an intent carrying the msg and flag extras the screen reads, with
        // no alarm scheduled.
        ActivityController<ClockAlarmActivity> controller = Robolectric.buildActivity(ClockAlarmActivity.class,
                new Intent(app, ClockAlarmActivity.class).putExtra("msg", "起床啦").putExtra("flag", 2)).setup();
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        // Back is pressed, then the lifecycle is run down to destroy. The player must end in END,
        // the state that follows release(), so the activity has to release it by the time it is
        // destroyed.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    /** cancelAlarm reaches the alarm that setAlarm scheduled under the same id, and only that one. */
    @Test
    public void cancelRemovesOnlyThatAlarm() {
        // The two alarms differ only in the fifth argument, 0 and 1. cancelAlarm with ALARM_ACTION
        // and 0 must match the first alarm's PendingIntent by action and request code, and leave
        // the one with request code 1.
        AlarmManagerUtil.setAlarm(app, 2, 23, 30, 0, 3, "入睡", 2);
        AlarmManagerUtil.setAlarm(app, 2, 23, 30, 1, 5, "入睡", 2);
        AlarmManagerUtil.cancelAlarm(app, AlarmManagerUtil.ALARM_ACTION, 0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
    }
}
