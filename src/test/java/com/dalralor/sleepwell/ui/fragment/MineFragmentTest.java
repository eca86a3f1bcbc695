/*
 * Robolectric tests for MineFragment, each shown in a bare DeviceCenterTest.Host after the backend
 * is reset and, where needed, a user is logged in. showTab must come after that setup, because the
 * fragment reads login state and fetches the profile when it is added. text reads a label on the
 * tab. click taps a view, idles the main looper and returns the next activity started through the
 * application, or null if the tap started nothing. The tests cover profile display and redraw, the
 * logged-out privacy path and the menu targets.
 */
package com.dalralor.sleepwell.ui.fragment;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.ui.activity.AboutUsActivity;
import com.dalralor.sleepwell.ui.activity.FeedBackActivity;
import com.dalralor.sleepwell.ui.activity.LoginActivity;
import com.dalralor.sleepwell.ui.activity.PersonalInfoActivity;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.dalralor.sleepwell.ui.activity.SystemSetActivity;
import com.dalralor.sleepwell.utils.PreferenceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private Application app;
    private SleepWellBackend backend;
    private MineFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        backend.reset();
    }

    private void showTab() {
        // a bare host for the tab (MainActivity puts it in its tab 2 the same way)
        DeviceCenterTest.Host host = Robolectric.buildActivity(DeviceCenterTest.Host.class).setup().get();
        fragment = MineFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView is usable as soon as showTab
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the application's start queue, not the host's, and consumes the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loggedInTabShowsTheServerProfileAndRedrawsOnEvents() throws Exception {
        SleepWellBackend.User user = TestBackend.logIn(app);
        user.profile.put("nickname", "小睡");
        // joined the day before yesterday, that day being the first
        user.created = LocalDate.now().minusDays(2);
        showTab();

        // The nickname arrives asynchronously from the profile request.
        waitUntil(() -> "小睡".equals(text(R.id.tv_nickName)));
        // Exactly one profile request is made when the tab opens.
        assertEquals(1, backend.calls("getUserInfo"));
        assertEquals("加入睡好了么的第3天", text(R.id.tv_info_tip));

        // Without a nickname the phone is shown, once an event asks for a redraw.
        PreferenceCache.getInstance(app).putSecureString("cache_nickname", "");
        EventBus.getInstance().post(new CodeEvent(10006));
        // The assertion follows the post with no wait, so the redraw on event 10006 runs
        // synchronously.
        assertEquals(SleepWellBackend.DEFAULT_PHONE, text(R.id.tv_nickName));
    }

    @Test
    public void loggedOutEntriesGoThroughThePrivacyDialogToLogin() {
        showTab();
        assertEquals("欢迎加入睡好了么", text(R.id.tv_nickName));
        // A logged-out tab makes no profile request.
        assertEquals(0, backend.calls("getUserInfo"));

        // Null because the tap shows the privacy dialog instead of starting a screen.
        assertNull(click(R.id.tv_feed_back));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Consent is remembered: the next entry opens login at once; "about" needs no login.
        assertEquals(LoginActivity.class.getName(), click(R.id.tv_system_set).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), click(R.id.tv_about_us).getComponent().getClassName());
    }

    @Test
    public void menuOpensItsScreensWhenLoggedIn() {
        TestBackend.logIn(app);
        showTab();

        Intent report = click(R.id.tv_sleep_report);
        assertEquals(SleepWellWebviewActivity.class.getName(), report.getComponent().getClassName());
        // The report entries all open the web view, with pages under one base url that differ only
        // in the route after "#".
        assertEquals("http://app.example/#/home", report.getStringExtra("url"));
        assertEquals("http://app.example/#/report/health", click(R.id.tv_health_record).getStringExtra("url"));
        assertEquals("http://app.example/#/report/question", click(R.id.tv_question_record).getStringExtra("url"));
        assertEquals(FeedBackActivity.class.getName(), click(R.id.tv_feed_back).getComponent().getClassName());
        assertEquals(SystemSetActivity.class.getName(), click(R.id.tv_system_set).getComponent().getClassName());
        assertEquals(PersonalInfoActivity.class.getName(), click(R.id.tv_account_info).getComponent().getClassName());
        Intent about = click(R.id.tv_about_us);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        // Launches the about screen with the intent from the tap, to check the name and version it
        // shows.
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) aboutUs.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("V1.0.0", ((TextView) aboutUs.findViewById(R.id.tv_version)).getText().toString());
    }
}
