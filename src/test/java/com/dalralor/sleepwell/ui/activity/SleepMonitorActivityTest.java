/*
 * Robolectric tests of the overnight sleep monitor against the test backend and its OSS store. The
 * microphone is fed by a ShadowAudioRecord source that counts reads and bytes. RxJava's
 * computation scheduler is swapped for a TestScheduler, so the half-minute and hourly timers fire
 * only when the test advances it. startRecording creates a batch through the API, starts the
 * screen and waits until audio is flowing. advance then steps the clock 30 s at a time while
 * watching the PCM directory, where each step closes the current segment, uploads it and deletes
 * it.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.service.NotificationService;
import com.dalralor.sleepwell.utils.TimerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The overnight monitor: recording, the 30 s / 1 h uploads to the backend and OSS, and the three ways to stop. */
@RunWith(RobolectricTestRunner.class)
public class SleepMonitorActivityTest {
    /** The clock of TimerUtils' intervals. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Counts every read of the recorder, silent ones included.
     */
    private final AtomicInteger reads = new AtomicInteger();
    /**
     * Total bytes returned as sound, compared later with the size of the uploaded PCM object.
     */
    private final AtomicInteger heard = new AtomicInteger();
    /**
     * Reads after this many return no sound; the default keeps sound coming for the whole test.
     */
    private int soundReads = Integer.MAX_VALUE;
    private Application app;
    private SleepWellBackend.User user;
    private SleepWellBackend backend;
    /**
     * The backend record of the session startRecording opened; the tests assert its startTime,
     * endTime and notices.
     */
    private SleepWellBackend.Batch batch;

    @Before
    public void setUp() throws Exception {
        backend = HomeTestSupport.freshBackend();
        app = RuntimeEnvironment.getApplication();
        user = TestBackend.logIn(app);
        // Recording and storage permissions are granted up front so no permission request
        // interrupts the start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The PCM segments are written under external storage, which must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every interval on the computation scheduler now runs on clock, so nothing ticks until
        // advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The microphone hears soundReads reads of sound, after the first four at the pace of a real one.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The first four reads return at once. Later ones sleep 50 ms while sound lasts
                // and 1 ms after, so the recording thread neither floods the file nor spins.
                int n = reads.incrementAndGet();
                if (n > 4) LockSupport.parkNanos(n > soundReads ? 1_000_000 : 50_000_000);
                // Past soundReads a read returns zero bytes, so nothing more is added to the
                // segment.
                if (n > soundReads) return 0;
                // The second read is a short one.
                int count = n == 2 ? size / 2 : size;
                // The bytes follow a fixed pattern by index so the data is not all zero. With
                // soundReads at 4 and the second read half-length, heard ends at 3.5 times the
                // buffer size.
                for (int i = offset; i < offset + count; i++) data[i] = (byte) (i % 2 == 0 ? i : i % 50);
                heard.addAndGet(count);
                return count;
            }
        });
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so the TestScheduler does not carry over into other tests.
        RxJavaPlugins.reset();
    }

    private SleepMonitorActivity startRecording() throws Exception {
        SleepWellApi api = HttpClientManager.getInstance().createCachedService(SleepWellApi.class);
        // The batch is created through the same API client the app uses, and its number is looked
        // up in the backend user to get the session record.
        String batchNo = api.initTape("1", "test phone", "1.0.0").blockingFirst().getData();
        batch = user.batches.get(batchNo);
        Intent intent = new Intent(app, SleepMonitorActivity.class).putExtra("batchNo", batchNo);
        SleepMonitorActivity activity = Robolectric.buildActivity(SleepMonitorActivity.class, intent).setup().get();
        // The night's recording lives in the screen, which the manifest holds in portrait so that it is never re-created.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        // Pressing start begins the recording; the test then waits for the recording layout and
        // for the fifth read.
        activity.findViewById(R.id.tv_start_record).performClick();
        waitUntil(() -> activity.findViewById(R.id.lv_recording).getVisibility() == View.VISIBLE);
        // The fifth read means the four buffers went through recordOfByte.
        waitUntil(() -> reads.get() > 4);
        assertNotNull(batch.startTime);
        // Recording starts NotificationService. Building and starting it by hand checks that it
        // posts a foreground notification.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        NotificationService foreground = Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(foreground).getLastForegroundNotification());
        return activity;
    }

    /** Moves the timers' clock on by half minutes, each time until the finished PCM file went to OSS and was deleted. */
    private void advance(long seconds) throws Exception {
        File pcm = new File(Environment.getExternalStorageDirectory(), "sleepwell/pcm");
        for (long s = 30; s <= seconds; s += 30) {
            // listFiles()[0] relies on exactly one open segment being present at the start of each
            // step.
            waitUntil(() -> pcm.listFiles()[0].length() > 0);
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // One file left means the closed segment was uploaded and deleted while the new one
            // stays open.
            waitUntil(() -> pcm.list().length == 1);
        }
    }

    private static void touch(View view, int action) {
        // Builds a touch at (10, 10) with zero down and event times; only the action matters to
        // the ring.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /**
     * Collects every code posted on the EventBus from now on, and the list fills as events arrive.
     */
    private List<Integer> events() {
        List<Integer> codes = new ArrayList<>();
        EventBus.getInstance().subscribe(CodeEvent.class, e -> codes.add(e.getCode()), Throwable::printStackTrace);
        return codes;
    }

    @Test
    public void recordsUploadsEachHalfMinuteAndStopsByLongPressWithoutReport() throws Exception {
        List<Integer> codes = events();
        // Only four reads carry sound, so the first segment holds exactly heard bytes when it is
        // uploaded.
        soundReads = 4;
        SleepMonitorActivity activity = startRecording();
        // The OSS key is built from the user id and the batch start time, and the segment is
        // stored under it with ".pcm".
        String key = "example-bucket/" + user.id + "_" + batch.startTime;
        // The first segment's stream is taken before the clock moves, to prove the half-minute
        // tick closes it.
        FileOutputStream first = ReflectionHelpers.getField(activity, "recordOutputStream");

        advance(30);
        assertFalse(first.getFD().valid());
        // The whole segment reached OSS: the object's length equals the bytes heard.
        assertEquals(heard.get(), backend.ossObject(key + ".pcm").length);

        // Back asks first; "继续" keeps recording. A press released early stops nothing either.
        activity.onBackPressed();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)).performClick();
        // The finish ring acts only on a press held until its animation completes.
        View ring = activity.findViewById(R.id.btn_long_click_finish);
        touch(ring, MotionEvent.ACTION_DOWN);
        touch(ring, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the dismissed back dialog, so the short press opened no stop
        // dialog and the session has not ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(batch.endTime);

        // Held until the ring is full (Robolectric runs the animation's frames when idle).
        touch(ring, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogContent);
        // The stop dialog's text mentions the one-hour mark ("低于1小时"), and its tv_cancel button is
        // the one that stops.
        assertTrue(message.getText().toString().contains("低于1小时"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        waitUntil(activity::isFinishing);
        assertNotNull(batch.endTime);
        // The last notice marks the end with isEnd "1", and the wave data is uploaded as a JSON
        // file under waves/.
        assertEquals("1", batch.notices.get(batch.notices.size() - 1).get("isEnd"));
        assertTrue(new String(backend.ossObject("example-bucket/waves/" + user.id + "_" + batch.startTime + ".json")).contains("waves"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(codes.contains(10007));
        // A session shorter than an hour opens no report screen, and the last segment's stream is
        // closed too.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ReflectionHelpers.<FileOutputStream>getField(activity, "recordOutputStream").getFD().valid());
    }

    /** An upload that failed leaves its segment queued; stopping then uploads it and every later one. */
    @Test
    public void stopUploadsTheSegmentsLeftByAFailedUpload() throws Exception {
        SleepMonitorActivity activity = startRecording();
        File pcm = new File(Environment.getExternalStorageDirectory(), "sleepwell/pcm");
        // The endpoint is swapped for an unreachable one only around the first tick and restored
        // in finally, so only that upload fails and later tests see the usual endpoint.
        String endpoint = System.getProperty("sleepwell.oss.endpoint");
        System.setProperty("sleepwell.oss.endpoint", TestBackend.unreachable());
        try {
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // The uploading flag clears once the failed attempt has ended.
            waitUntil(() -> !ReflectionHelpers.<Boolean>getField(activity, "uploading"));
        } finally {
            System.setProperty("sleepwell.oss.endpoint", endpoint);
        }
        // Two files remain: the segment whose upload failed and the new open one.
        assertEquals(2, pcm.list().length);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        waitUntil(activity::isFinishing);
        // Stopping uploads the queued segment and the last one, and deletes both.
        waitUntil(() -> pcm.list().length == 0);
    }

    /** Stopped before any sound was analysed (no wave data yet), the session still ends and the screen closes. */
    @Test
    public void stopBeforeAnyWaveDataStillEndsTheSession() throws Exception {
        SleepMonitorActivity activity = startRecording();
        // Stops right after the start, before any half-minute tick has run.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        waitUntil(activity::isFinishing);
        assertNotNull(batch.endTime);
    }

    /** A timer stopped and started again on the same TimerUtils ticks again. */
    @Test
    public void aStoppedTimerStartsAgain() {
        TimerUtils timer = new TimerUtils();
        AtomicInteger ticks = new AtomicInteger();
        // The first timer is stopped before it ticks. With an interval of 100, the second gives 10
        // ticks over one second of the clock, so exactly 10 also shows the stopped one no longer
        // counts.
        timer.startTimer(100, t -> ticks.incrementAndGet());
        timer.stopTimer();
        timer.startTimer(100, t -> ticks.incrementAndGet());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, ticks.get());
    }

    @Test
    public void sendsTheHourlySummaryAndStopsAtTwelveHoursWithTheReport() throws Exception {
        SleepMonitorActivity activity = startRecording();

        // 3600 s is 120 half-minute steps. At the hour the summary notice goes out with isEnd "0"
        // and the file name id_startTime.json.
        advance(3600);
        waitUntil(() -> batch.notices.size() == 1);
        assertEquals("0", batch.notices.get(0).get("isEnd"));
        assertEquals(user.id + "_" + batch.startTime + ".json", batch.notices.get(0).get("fileName"));

        // Twelve hours on the screen's clock.
        Chronometer chronometer = activity.findViewById(R.id.tv_record_time);
        // Setting the chronometer's base twelve hours back makes twelve hours elapsed, which ends
        // the session on its own.
        chronometer.setBase(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(12));
        waitUntil(activity::isFinishing);
        assertNotNull(batch.endTime);
        // After a full night, the report web view opens on reportwait with the batch number.
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(SleepWellWebviewActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").endsWith("reportwait?batchNo=" + batch.batchNo));
    }

    @Test
    public void lostNetworkShowsTheDialogThatOpensTheSettings() {
        // No recording is started here; the screen only has to react to the connectivity change.
        SleepMonitorActivity activity = Robolectric.buildActivity(SleepMonitorActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A null active network plus the connectivity broadcast makes the screen treat the
        // connection as lost.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The dialog's confirm button opens the wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
