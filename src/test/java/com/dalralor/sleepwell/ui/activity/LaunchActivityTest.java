/*
 * Starts the splash activity with the launcher intent from the manifest and follows the privacy
 * consent dialog it shows. Agreement is stored in the preference cache under
 * "isAgreePrivacyPolicy", which decides whether a later launch asks again. Either choice still
 * leads on to the main screen after a delay. A launch flagged as brought to front is expected to
 * finish without any dialog.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.freshBackend;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.nextStarted;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.widget.dialog.PrivacyPolicyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The returned backend is not needed; the call is made only for its reset.
        freshBackend();
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    private LaunchActivity launch(int flags) {
        // Resolving the launch intent through the package manager checks that the manifest names
        // LaunchActivity as the entry; extra flags let a test mimic how the system relaunches a
        // task.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(flags);
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    public void consentIsAskedOnceThenMainOpensTwoSecondsLater() throws Exception {
        LaunchActivity splash = launch(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both the type and isShowing are checked, because getLatestDialog also returns dialogs
        // that were already dismissed.
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(prefs().getBoolean("isAgreePrivacyPolicy"));
        // Nothing is started right after consent; the main screen comes only after the delay,
        // which nextStarted waits out.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        launch(0);
        // The latest dialog is still the first one, so the second launch created no new consent
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelledConsentGoesOnButIsAskedAgainNextLaunch() throws Exception {
        launch(0);
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancelling does not block the app: it still opens the main screen, but the flag stays
        // false.
        first.findViewById(R.id.tv_cancel).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs().getBoolean("isAgreePrivacyPolicy"));

        launch(0);
        // A different dialog that is showing proves that consent is asked again.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void launchBroughtToFrontJustFinishes() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch onto an existing task; the splash finishes
        // at once and never shows the dialog.
        LaunchActivity activity = launch(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
