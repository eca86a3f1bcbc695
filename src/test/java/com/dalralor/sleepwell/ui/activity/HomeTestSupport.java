package com.dalralor.sleepwell.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.utils.PreferenceCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared steps of the start, login and settings tests (H3). */
class HomeTestSupport {

    /** The backend stand-in, emptied, and a fresh PreferenceCache (its singleton outlives each test's application). */
    static SleepWellBackend freshBackend() throws Exception {
        Field instance = PreferenceCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SleepWellBackend backend = TestBackend.start();
        backend.reset();
        return backend;
    }

    static PreferenceCache prefs() {
        return PreferenceCache.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (at most about 8 s). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity the app started, waiting for it. */
    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
