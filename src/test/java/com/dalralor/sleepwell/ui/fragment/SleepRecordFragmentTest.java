/*
 * Robolectric tests for the sleep-record tab, which MainActivity shows first, run against a reset
 * test backend. showTab builds the main screen and finds the fragment; view and click read and tap
 * views on it, idling the looper after each tap. The summary test seeds a night through the app's
 * own API client and then posts event 10007 to reload. The other tests check the logged-out
 * privacy path, the questionnaire link, opening a monitoring batch, and refused permissions.
 */
package com.dalralor.sleepwell.ui.fragment;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.ui.activity.DetectionFlowTest;
import com.dalralor.sleepwell.ui.activity.DetectionReminderActivity;
import com.dalralor.sleepwell.ui.activity.LoginActivity;
import com.dalralor.sleepwell.ui.activity.MainActivity;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.dalralor.sleepwell.utils.PreferenceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The sleep-record tab: its summary, and the buttons for a logged-out and a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class SleepRecordFragmentTest {
    private Application app;
    private SleepWellBackend backend;
    private MainActivity host;
    private SleepRecordFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        backend.reset();
    }

    /** The app's main screen, which opens on this tab. */
    private void showTab() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the fragment transactions commit before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // fragment stays null if MainActivity has not attached a SleepRecordFragment.
            if (f instanceof SleepRecordFragment) fragment = (SleepRecordFragment) f;
        }
        // Drops starts from launch, so getNextStartedActivity only returns starts caused by the
        // test's taps.
        shadowOf(app).clearNextStartedActivities();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void summaryShowsTheLatestNightAndReloadsOnEvent10007() throws Exception {
        TestBackend.logIn(app);
        showTab();
        // Waits for exactly one summary request; with no records yet, the empty-state view is
        // visible.
        waitUntil(() -> backend.calls("tape/sleepMonitor") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.lv_no_lately_data).getVisibility());

        // Uses the app's own API client to write one finished night to the backend, through init,
        // start and end calls sharing one batch number.
        SleepWellApi api = HttpClientManager.getInstance().createCachedService(SleepWellApi.class);
        String batchNo = api.initTape("1", "test phone", "1.0.0").blockingFirst().getData();
        // 20240501223000 to 20240502063000 is one night from 22:30 to 06:30. The summary asserted
        // below shows the start date, "2024.05.01 22:30 - 06:30", and a one-day total.
        api.uploadSleepStart(batchNo, "20240501223000", "Asia/Shanghai").blockingFirst();
        api.uploadSleepEnd(batchNo, "20240502063000").blockingFirst();
        EventBus.getInstance().post(new CodeEvent(10007));
        // The reload is asynchronous, so the test polls until the data view appears.
        waitUntil(() -> view(R.id.lv_lately_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.lv_no_lately_data).getVisibility());
        assertEquals("已累计睡眠监测1天", ((TextView) view(R.id.tv_record_days)).getText().toString());
        assertEquals("近期记录：2024.05.01 22:30 - 06:30", ((TextView) view(R.id.tv_lately_record)).getText().toString());
    }

    @Test
    public void loggedOutTapGoesToLoginThroughThePrivacyDialogOnlyOnce() {
        showTab();
        click(R.id.lv_start_monitor);
        // The dialog is kept so the later check can show that no new dialog was shown.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceCache.getInstance(app).getBoolean("isAgreePrivacyPolicy"));

        // Idles the looper so the dismissal and the consent write settle before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.tv_sleep_question);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The latest dialog is still the first one, so stored consent skips the privacy dialog.
        assertEquals(privacy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void questionnaireButtonOpensTheQuestionnairePage() {
        TestBackend.logIn(app);
        showTab();
        click(R.id.tv_sleep_question2);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SleepWellWebviewActivity.class.getName(), page.getComponent().getClassName());
        // Only the route suffix is checked, so the test does not depend on the base url.
        assertTrue(page.getStringExtra("url").endsWith("#/questionnaire/healthSleep"));
    }

    @Test
    public void startMonitoringOpensABatchWithThePhoneAndAppVersion() throws Exception {
        SleepWellBackend.User user = TestBackend.logIn(app);
        // Granting storage and camera beforehand lets the start proceed without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        showTab();
        click(R.id.tv_start_monitor);
        Intent reminder = DetectionFlowTest.nextStarted();
        assertEquals(DetectionReminderActivity.class.getName(), reminder.getComponent().getClassName());
        // The batchNo extra keys the batch that the backend recorded for this user.
        SleepWellBackend.Batch batch = user.batches.get(reminder.getStringExtra("batchNo"));
        // The phone description is the brand and the model joined by one space.
        assertEquals(Build.BRAND + " " + Build.MODEL, batch.info.get("phoneMode"));
        assertEquals("1.0.0", batch.info.get("appVersion"));
    }

    @Test
    public void refusedPermissionsStopTheStartWithAMessage() {
        SleepWellBackend.User user = TestBackend.logIn(app);
        showTab();
        // No permissions are granted in this test, so the tap records a permission request on the
        // host.
        click(R.id.lv_start_monitor2);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every requested permission is marked denied and fed back into the host activity, as the
        // system would after a refusal.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("需开启读取sd卡和相机权限", ShadowToast.getTextOfLatestToast());
        // No batch is created once permissions are refused.
        assertTrue(user.batches.isEmpty());
    }
}
