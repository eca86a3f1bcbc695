/*
 * Before each test, beforeTest resets three static fields by reflection, while prepareTest and
 * afterTest do nothing.
 */
package com.dalralor.sleepwell.global;

import androidx.core.content.FileProvider;

import com.dalralor.sleepwell.utils.PreferenceCache;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The application under Robolectric (robolectric.properties): MyApplication, plus a step before each
 * test for static state that would leak from one test into the next in the same JVM:
 * ButterKnife's click listener ignores taps until a post to the main looper re-enables it, and
 * Robolectric drops that post when a test ends right after a tap; FileProvider caches its roots
 * from the first test's data directory, while each test has its own; PreferenceCache keeps the
 * preferences of the first test's application.
 */
public class MyTestApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // Static fields take a null receiver, and true lets the next test's first tap through.
            enabled.setBoolean(null, true);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field cache = PreferenceCache.class.getDeclaredField("instance");
            cache.setAccessible(true);
            // With instance set to null, the next PreferenceCache.getInstance builds a new cache
            // for the current application.
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field shows up as a failure at the start of every test instead
            // of state quietly leaking.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
