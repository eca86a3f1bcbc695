/*
 * Drives the push receiver the way the push service would, by calling its registration and
 * notification-opened callbacks directly, then checks what it stores and which screen it starts.
 * Before each test the activity manager reports one running process named after the app's package.
 * The screen that gets started then depends on whether a test has built a main screen, and on the
 * login and badge state it set up before the call.
 */
package com.dalralor.sleepwell.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.model.NewsEntity;
import com.dalralor.sleepwell.ui.activity.MainActivity;
import com.dalralor.sleepwell.utils.AppManager;
import com.dalralor.sleepwell.utils.PreferenceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.NotificationMessage;

/** The push service calls the handler's callbacks; a run calls them the same way. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    /**
     * Notification extras as a JSON string; the tests expect its linkUrl, /#/news/7, to reach the
     * started screen inside the newsEntity extra.
     */
    private static final String EXTRAS = "{\"linkUrl\":\"/#/news/7\",\"title\":\"报告已生成\",\"linkType\":\"1\"}";
    private Application app;
    private PushMessageReceiver receiver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // screens left open by earlier runs are closed, as in a fresh process
        AppManager.getInstance().finishAllActivities();
        receiver = Robolectric.setupService(PushMessageReceiver.class);
        // A process entry named after the package, installed as the only running process the
        // shadow activity manager reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private NotificationMessage notification() {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = EXTRAS;
        return message;
    }

    @Test
    public void registrationIdIsStored() {
        receiver.onRegister(app, "1a0018970a2b3c4d");
        assertEquals("1a0018970a2b3c4d", PreferenceCache.getInstance(app).getSecureString("registrationId"));
    }

    @Test
    public void openedNotificationOpensMainWithItsExtrasAndClearsBadge() {
        TestBackend.start().reset();
        TestBackend.logIn(app);
        // The badge starts at 3, so reading 0 later shows the opened notification cleared it; with
        // -1 as the read default, a missing key would fail too.
        PreferenceCache.getInstance(app).putValue("badge", 3);
        // Building MainActivity gives the receiver a main screen to route to; the launcher test
        // below leaves it out to reach the other branch.
        Robolectric.buildActivity(MainActivity.class).setup();

        receiver.onNotifyMessageOpened(app, notification());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromJpush", false));
        assertEquals("/#/news/7", ((NewsEntity) next.getSerializableExtra("newsEntity")).getLinkUrl());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("badge", -1));
    }

    @Test
    public void withoutMainScreenTheAppStartsFromItsLauncherWithTheMessage() {
        // No screen has been built here, so the start goes to the package's launch intent instead
        // and still carries the message.
        receiver.onNotifyMessageOpened(app, notification());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), next.getComponent());
        assertEquals("/#/news/7", ((NewsEntity) next.getSerializableExtra("newsEntity")).getLinkUrl());
    }
}
