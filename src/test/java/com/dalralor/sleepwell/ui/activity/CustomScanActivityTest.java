/*
 * Feeds the scan screen decoded QR results directly, in place of camera frames, and checks the two
 * ways a result is used. With fromType 1 the text goes straight back to the caller. With fromType
 * 2 the screen looks the code up through the backend and opens a web page for it. When that page
 * returns, the screen posts event 10015 on the app's event bus and finishes. A blank code gets an
 * error toast and leaves the screen open.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageFormat;

import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.FrameMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** The camera is a device: a run hands the activity the analyzer's result as the camera pipeline would. */
@RunWith(RobolectricTestRunner.class)
public class CustomScanActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start().reset();
        TestBackend.logIn(app);
    }

    private CustomScanActivity open(int fromType) {
        // DeviceNotBindFragment opens the scanner only once the camera permission is held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, CustomScanActivity.class).putExtra("fromType", fromType);
        return Robolectric.buildActivity(CustomScanActivity.class, intent).setup().get();
    }

    /**
     * Wraps the text in an analyzer result with an empty NV21 frame and zeroed metadata; the
     * assertions look only at the decoded text.
     */
    private static AnalyzeResult<Result> scanned(String text) {
        return new AnalyzeResult<>(new byte[0], ImageFormat.NV21, new FrameMetadata(0, 0, 0),
                new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void scannedCodeOpensItsPageAndPostsBindEventOnReturn() throws Exception {
        CustomScanActivity activity = open(2);
        List<Integer> codes = new ArrayList<>();
        // Records the code of every Event posted during the test; the finally block unsubscribes
        // so the listener does not outlive the test.
        Disposable subscription = EventBus.getInstance().subscribe(Event.class, e -> codes.add(e.getCode()), Throwable::printStackTrace);
        try {
            activity.onScanResultCallback(scanned("SN20240102"));
            // The page opens only after the lookup answers, so this polls with peek, which leaves
            // the intent in the queue for the get below.
            waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(SleepWellWebviewActivity.class.getName(), page.intent.getComponent().getClassName());
            assertEquals(3016, page.requestCode);
            assertTrue(page.intent.getStringExtra("url").endsWith("h5/scan?content=SN20240102"));
            assertFalse(activity.isFinishing());

            // Even a cancelled return from the page posts the event and closes the scanner.
            shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
            assertTrue(codes.contains(10015));
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getInstance().unsubscribe(subscription);
        }
    }

    @Test
    public void scanForResultReturnsTheText() {
        // fromType 1 needs no waiting: the result is set and the screen finishes within the
        // callback.
        CustomScanActivity activity = open(1);
        activity.onScanResultCallback(scanned("SN20240102"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SN20240102", shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLookupToastsAndKeepsScanning() throws Exception {
        CustomScanActivity activity = open(2);
        // Whitespace-only text is rejected with a toast; no page opens and the screen stays open.
        activity.onScanResultCallback(scanned("   "));
        waitUntil(() -> "无效的二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
