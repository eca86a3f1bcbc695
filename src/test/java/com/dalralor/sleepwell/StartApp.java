/*
 * Drives the app start under Robolectric with a loop: build the activity for the pending intent,
 * advance the main looper and real time in 50 ms steps, then take the next started intent. The
 * loop ends once no activity has started for three seconds, and the last activity built is the one
 * printed.
 */
package com.dalralor.sleepwell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralor.sleepwell.backend.SleepWellBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (not a test: it asserts nothing): starts the backend stand-in, launches the app as
 * the launcher does, opens each screen the app starts as the system would, lets the splash run its
 * course, then prints the screen it reached and the texts on it.
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SleepWellBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Each launch pushes quietUntil three seconds ahead, so a splash that waits before
        // starting the next screen is still followed.
        for (long quietUntil = 0; intent != null || System.currentTimeMillis() < quietUntil; ) {
            if (intent != null) {
                // setup() takes the activity through create, start, resume and visible, as the
                // system would.
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                quietUntil = System.currentTimeMillis() + 3000;
            }
            // idleFor advances the looper's fake clock to run posted work, while the sleep gives
            // background threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children, and printing goes depth-first
        // in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
