/*
 * Checks single screens, one test each: SMS-code login, photo confirmation and upload, QR
 * scanning, the steward screen that starts a detection batch, and the account-cancel settings row.
 * Each test resets the backend and logs in where the screen needs a user. It then reads the
 * backend's per-user records (evaluations, batches, uploaded files) to confirm what a screen sent.
 * click drains the main looper after each click. started peeks at the next started activity
 * without removing it, so the test can still take its intent.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.utils.PreferenceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The other versions' single screens: code login, photo confirm, scanner, steward, account set, test. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private SleepWellBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        backend.reset();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running due main-looper tasks after the click lets the handler's posted work finish
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the intent queued for a later getNextStartedActivity call.
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void codeLoginStopsOnEmptyFieldsAndTheAgreementThenStoresTheUser() throws Exception {
        LoginWithCodeActivity activity = Robolectric.buildActivity(LoginWithCodeActivity.class).setup().get();
        // Login checks the phone, then the code, then the agreement, each with its own string
        // resource as the toast.
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.login_username_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_cellphone)).setText(SleepWellBackend.DEFAULT_PHONE);
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.login_code_tip), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.tv_send_code);
        waitUntil(() -> activity.getString(R.string.code_send_success_txt).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_code)).setText(backend.lastSmsCode());
        // With the backend's code typed in, only the agreement tick still blocks login.
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.gxfwtk_txt), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.img_select);
        click(activity, R.id.btn_login);
        // With the tick set, the login request runs in the background; the screen then finishes
        // with RESULT_OK.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PreferenceCache cache = PreferenceCache.getInstance(activity);
        assertTrue(cache.isLogin());
        assertEquals(SleepWellBackend.DEFAULT_PHONE, cache.getUsername());
        // A successful login leaves the application's isLogout flag false.
        assertFalse(activity.app.isLogout);
    }

    @Test
    public void confirmedPhotoIsUploadedEvaluatedAndTheMonitorOpens() throws Exception {
        SleepWellBackend.User user = TestBackend.logIn(RuntimeEnvironment.getApplication());
        // A small file in the cache folder serves as the taken photo; its length is compared after
        // the upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // batchNo is passed through to the monitor screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoConfirmActivity.class)
                .putExtra("url", photo.getAbsolutePath()).putExtra("batchNo", "B1");
        PhotoConfirmActivity activity = Robolectric.buildActivity(PhotoConfirmActivity.class, start).setup().get();
        click(activity, R.id.btn_confirm);
        // The monitor is started for a result, so the test waits on the for-result queue.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult monitor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SleepMonitorActivity.class.getName(), monitor.intent.getComponent().getClassName());
        assertEquals("B1", monitor.intent.getStringExtra("batchNo"));
        assertEquals(1, user.evaluations.size());
        // The evaluation names the uploaded image by imgUrl; the backend file stored there must be
        // as long as the local photo.
        String imgUrl = (String) user.evaluations.values().iterator().next().get("imgUrl");
        assertEquals(photo.length(), backend.file(imgUrl).length);
        // A RESULT_OK from the monitor closes the confirm screen.
        shadowOf(activity).receiveResult(monitor.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        PhotoConfirmActivity retake = Robolectric.buildActivity(PhotoConfirmActivity.class, start).setup().get();
        // Retake deletes the photo and leaves the screen.
        click(retake, R.id.btn_take_photo);
        assertFalse(photo.exists());
        assertTrue(retake.isFinishing());
    }

    @Test
    public void scannedCodeReturnsToTheCallerOrOpensItsPage() throws Exception {
        TestBackend.logIn(RuntimeEnvironment.getApplication());
        Intent forCaller = new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class).putExtra("fromType", 1);
        ScanCodeActivity caller = Robolectric.buildActivity(ScanCodeActivity.class, forCaller).setup().get();
        // Two dark readings in a row show the flash tip; one bright reading clears it again.
        caller.onCameraAmbientBrightnessChanged(true);
        caller.onCameraAmbientBrightnessChanged(true);
        ScanBoxView box = ((ZXingView) caller.findViewById(R.id.zxingview)).getScanBoxView();
        assertEquals("\n环境过暗，请打开闪光灯", box.getTipText());
        caller.onCameraAmbientBrightnessChanged(false);
        assertEquals("", box.getTipText());
        // An empty scan result is ignored, and the screen stays open.
        caller.onScanQRCodeSuccess("");
        assertFalse(caller.isFinishing());
        // With fromType 1, a non-empty code is returned to the caller in the "result" extra.
        caller.onScanQRCodeSuccess("SN-001");
        assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
        assertEquals("SN-001", shadowOf(caller).getResultIntent().getStringExtra("result"));

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // Without fromType, the code opens the web view at the scan page, with the code as the
        // query.
        scanner.onScanQRCodeSuccess("SN-001");
        assertEquals(SleepWellWebviewActivity.class.getName(), started(scanner));
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("h5/scan?content=SN-001"));
        // When that page returns, even cancelled, the scanner finishes.
        shadowOf(scanner).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void stewardCreatesABatchAndOpensTheDetectionReminder() throws Exception {
        SleepWellBackend.User user = TestBackend.logIn(RuntimeEnvironment.getApplication());
        // Granting camera and storage up front lets the steward screen go on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        StewardConsultActivity activity = Robolectric.buildActivity(StewardConsultActivity.class).setup().get();
        click(activity, R.id.tv_start_monitor);
        assertEquals(DetectionReminderActivity.class.getName(), started(activity));
        String batchNo = shadowOf(activity).getNextStartedActivity().getStringExtra("batchNo");
        // The batch number passed to the reminder must name a batch the backend created for this
        // user, with type "1".
        assertNotNull(user.batches.get(batchNo));
        assertEquals("1", user.batches.get(batchNo).info.get("type"));
    }

    @Test
    public void accountSetRowOpensTheCancelTipAndTheTestScreenShows() throws Exception {
        CancelAccountSetActivity activity = Robolectric.buildActivity(CancelAccountSetActivity.class).setup().get();
        // The cancel row opens the cancel-account tip screen.
        click(activity, R.id.tv_zx);
        assertEquals(CancelAccountTipActivity.class.getName(), started(activity));

        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The test screen is only checked to build and show its top view.
        assertEquals(View.VISIBLE, test.findViewById(R.id.top_view).getVisibility());
    }
}
