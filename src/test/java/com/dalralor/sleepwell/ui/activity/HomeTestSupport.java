/*
 * Helpers that the launch, login and main-screen tests call: a reset backend, the app's preference
 * cache, a polling wait, a tap that drains the main looper, and a lookup of the next started
 * activity. The wait advances the main looper's clock and real time together, so delayed UI work
 * and background network threads both make progress. nextStarted builds on waitUntil.
 * hostDownloadService must run before building any activity that starts a download.
 */
package com.dalralor.sleepwell.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.utils.PreferenceCache;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the start, login and settings tests (H3). */
class HomeTestSupport {

    /** The backend stand-in, emptied. */
    static SleepWellBackend freshBackend() throws Exception {
        SleepWellBackend backend = TestBackend.start();
        backend.reset();
        return backend;
    }

    /**
     * Uses the application context, so the tests read the same cache the app writes login state
     * and flags into.
     */
    static PreferenceCache prefs() {
        return PreferenceCache.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (at most about 8 s). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 160 rounds of 50 ms each give the roughly 8 s limit; the condition is checked before
        // each round, so a condition that already holds costs no waiting.
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            // idleFor moves the paused looper clock forward 50 ms and runs what became due, so
            // postDelayed work such as countdowns fires; the real sleep beside it lets responses
            // from other threads arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the loop so a timeout fails the test here instead of letting the
        // caller go on.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Hosts FileDownloader's download service in this process, as the system would when the library
     * binds to it (Robolectric binds no services by itself). Both "processes" share one JVM here, so
     * the library's snapshot flow is handed back to the app side after the service took it.
     */
    static void hostDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service through its creation lifecycle, so onBind can hand out its
        // binder.
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Registering the binder for this component makes the library's bindService call connect
        // to the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        // Must come after setupService, which replaced the flow's receiver; putting a gate back
        // sends download messages to the app-side listeners again.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** A tap; ButterKnife's debouncing listener takes the next tap only after the main looper ran. */
    static void tap(View view) {
        view.performClick();
        // idle runs every task already due on the main looper, including the debouncer's
        // re-enable, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waiting for it. */
    static Intent nextStarted() throws InterruptedException {
        // peek leaves the intent queued, so waiting does not consume it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // get removes it, so a later call sees the activity started after this one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
