/*
 * Robolectric tests for the health-management tab, driven inside a real MainActivity against a
 * reset test backend. Each test calls openTab to build the activity and switch to the tab, then
 * clicks views on the tab. waitForStart reads the intents that those clicks start, polling through
 * waitFor. openTab fills the shared fields main and tab, so it must run before any click or wait.
 * waitFor idles the main looper between checks because backend replies and posted view updates are
 * handled there.
 */
package com.dalralor.sleepwell.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;


import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.model.HealthManagerEntity;
import com.dalralor.sleepwell.ui.activity.AlarmSetActivity;
import com.dalralor.sleepwell.ui.activity.LoginActivity;
import com.dalralor.sleepwell.ui.activity.MainActivity;
import com.dalralor.sleepwell.ui.activity.SleepReminderActivity;
import com.dalralor.sleepwell.utils.PreferenceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HealthManageFragmentTest {
    /**
     * JUnit builds a new instance for every test, so this is read once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private View tab;

    @Before
    public void resetBackend() {
        // Clears the backend so users and call counts from an earlier test cannot leak in; the
        // zero-call assertion in the logged-out test depends on this.
        TestBackend.start().reset();
        // a fresh process: no preferences cached by an earlier test
    }

    /** Logged in: the tab shows the alarm state; each entry loads the health data and opens its screen; a 10007 event refreshes the tip. */
    @Test
    public void entriesOpenScreensWithHealthData() throws Exception {
        // The user is logged in and seeded before openTab, so the tab's first health request
        // already returns these values.
        SleepWellBackend.User user = TestBackend.logIn(app);
        user.health.put("isClockReminder", "1");
        user.health.put("sleepReminderTime", "22:00");
        openTab();
        TextView tip = tab.findViewById(R.id.tv_clock_tip);
        // Polled rather than asserted because the health data arrives asynchronously after the tab
        // opens.
        waitFor(() -> "闹钟已开启".contentEquals(tip.getText()));

        tab.findViewById(R.id.lv_sleep_tip).performClick();
        Intent reminder = waitForStart();
        assertEquals(SleepReminderActivity.class.getName(), reminder.getComponent().getClassName());
        // The entity extra carries the loaded health data, so the reminder time seeded above
        // reaches the reminder screen unchanged.
        assertEquals("22:00", ((HealthManagerEntity) reminder.getSerializableExtra("entity")).getSleepReminderTime());

        tab.findViewById(R.id.lv_alarm_set).performClick();
        Intent alarm = waitForStart();
        assertEquals(AlarmSetActivity.class.getName(), alarm.getComponent().getClassName());
        // The result carries isClockReminder "2". The tip is asserted straight after with no wait,
        // so the result is applied synchronously.
        shadowOf(main).receiveResult(alarm, Activity.RESULT_OK, new Intent().putExtra("isClockReminder", "2"));
        assertEquals("未开启闹钟哦", tip.getText().toString());

        // Event 10007 makes the tab fetch again; the backend still holds "1", so the tip turns
        // back on.
        EventBus.getInstance().post(new CodeEvent(10007));
        waitFor(() -> "闹钟已开启".contentEquals(tip.getText()));
        // A result without the extra (no entity, never switched) reads as off.
        tab.findViewById(R.id.lv_alarm_set).performClick();
        // An empty result intent is read as off.
        shadowOf(main).receiveResult(waitForStart(), Activity.RESULT_OK, new Intent());
        assertEquals("未开启闹钟哦", tip.getText().toString());
    }

    /** Logged out: a tap shows the privacy dialog; agreeing stores consent and opens the login screen. */
    @Test
    public void loggedOutTapGoesThroughPrivacyToLogin() throws Exception {
        openTab();
        tab.findViewById(R.id.lv_alarm_set).performClick();
        // The latest dialog is the privacy dialog shown by the tap; its confirm button both stores
        // consent and opens login.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(PreferenceCache.getInstance(app).getBoolean("isAgreePrivacyPolicy"));
        // Zero requests shows that the logged-out path never fetched health data.
        assertEquals(0, TestBackend.start().calls("swhealth/healthmanage"));
    }

    /** The banner shows both images and turns every 1.5 s, and the dots follow the page. */
    @Test
    public void bannerTurnsAndDotsFollow() throws Exception {
        openTab();
        // The banner's first child is taken to be its ViewPager, so this depends on the banner's
        // view layout.
        ViewPager pager = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
        LinearLayout dots = tab.findViewById(R.id.indicator);
        assertEquals(2, pager.getAdapter().getCount());
        // Page images load asynchronously, so the test waits until page 0 has a drawable.
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        assertEquals(R.drawable.page_indicator_select, dotRes(dots, 0));

        // Advances the main looper clock by exactly one 1.5 s period, so the pager turns from page
        // 0 to page 1 once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.page_indicator_unselect, dotRes(dots, 0));
        assertEquals(R.drawable.page_indicator_select, dotRes(dots, 1));
    }

    /**
     * Returns the resource id that the dot's drawable was created from. Index i must be an
     * existing child of the indicator.
     */
    private static int dotRes(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    /** Starts the app's main screen and taps its second tab, as a user does. */
    private void openTab() throws Exception {
        // setup runs create, start and resume, so the tab bar is laid out and clickable.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tb view's first child holds the tab views, and child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tb)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Idling commits the fragment switch started by the click.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If no HealthManageFragment is attached, tab stays null and the first findViewById
            // fails.
            if (f instanceof HealthManageFragment) tab = f.getView();
        }
        // Drops intents started while the activity opened, so waitForStart only sees intents
        // started by the test's own clicks.
        shadowOf(main).clearNextStartedActivities();
    }

    private Intent waitForStart() throws Exception {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent. getNextStartedActivity removes it
        // from the queue, so each call consumes one start.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // At most 100 checks with a 50 ms sleep between them, about 5 s in all. met keeps the last
        // result, so the assertion fails on timeout.
        for (int i = 0; i < 100 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(met);
    }
}
