/*
 * Covers the detection steps before a night's monitoring: two reminder screens, then a camera
 * screen whose photo is uploaded for the batch. setUp resets the test backend, logs in and opens a
 * batch through the real API, so every test works on a batch the backend knows. Camera tests go
 * through openCamera, which declares a back and a front camera, builds the screen and raises its
 * preview surface. The PictureCamera shadow makes pictures real JPEG bytes and can make opening
 * fail. waitUntil and nextStarted are also used by other tests to poll the main looper.
 */
package com.dalralor.sleepwell.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.widget.dialog.ExamplesDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;


/** The detection steps before the night: the two reminders, then the photo that goes to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetectionFlowTest.PictureCamera.class)
public class DetectionFlowTest {
    private Application app;
    private SleepWellBackend backend;
    private SleepWellBackend.User user;
    /**
     * The batch opened in setUp; its images list collects what the backend stored for it.
     */
    private SleepWellBackend.Batch batch;

    /** Robolectric's camera takes pictures of no bytes; this one takes a small JPEG. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }

        /** While set, opening fails as when another app holds the camera. */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            // When busy is not set, opening defers to ShadowCamera's own open.
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(cameraId);
        }
    }

    /** Runs the main looper until the condition holds (at most about 5 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        // At most 100 checks, each failed one followed by a main-looper idle and a 50 ms sleep;
        // the effect of the last idle is not checked again.
        for (int i = 0; i < 100 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(met);
    }

    /** The next activity that the app started, waiting for it. */
    public static Intent nextStarted() throws InterruptedException {
        // A one-slot array lets the lambda store the intent; getNextStartedActivity removes it
        // from the queue, so it has to be kept the moment it is seen.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Before
    public void setUp() throws Exception {
        backend = HomeTestSupport.freshBackend();
        app = RuntimeEnvironment.getApplication();
        user = TestBackend.logIn(app);
        // A real API call opens the batch: initTape's data is the key under which the backend
        // stores the new batch for the user.
        SleepWellApi api = HttpClientManager.getInstance().createCachedService(SleepWellApi.class);
        batch = user.batches.get(api.initTape("1", "test phone", "1.0.0").blockingFirst().getData());
    }

    /** Opens the camera screen on a phone with a back and a front camera (a test that runs it takes PictureCamera). */
    static CustomCameraActivity openCamera(Intent intent) throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Declares the camera feature and two cameras, id 0 facing back and id 1 facing front.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, intent).setup().get();
        // The preview is turned for portrait, which the manifest holds.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, packageManager.getActivityInfo(camera.getComponentName(), 0).screenOrientation);
        // The preview surface comes up.
        camera.surfaceCreated(camera.cameraSurfaceView.getHolder());
        // A 1080×1920 portrait size, matching the orientation checked above.
        camera.surfaceChanged(camera.cameraSurfaceView.getHolder(), 0, 1080, 1920);
        return camera;
    }

    @Test
    public void remindersLeadToTheCameraAndItsSuccessClosesThemAll() {
        Intent start = new Intent(app, DetectionReminderActivity.class).putExtra("batchNo", batch.batchNo);
        DetectionReminderActivity reminder = Robolectric.buildActivity(DetectionReminderActivity.class, start).setup().get();
        reminder.findViewById(R.id.btn_nextStep).performClick();
        ShadowActivity.IntentForResult toNext = shadowOf(reminder).getNextStartedActivityForResult();
        // 3010 is the request code this reminder uses to hear back from the next one.
        assertEquals(3010, toNext.requestCode);

        DetectionReminderNextActivity next = Robolectric.buildActivity(DetectionReminderNextActivity.class, toNext.intent).setup().get();
        Spanned tip = (Spanned) ((TextView) next.findViewById(R.id.tv_detect_reminder)).getText();
        // The tip holds one clickable span, covering the distance text 约30厘米.
        ClickableSpan span = tip.getSpans(0, tip.length(), ClickableSpan.class)[0];
        assertEquals("约30厘米", tip.subSequence(tip.getSpanStart(span), tip.getSpanEnd(span)).toString());
        next.findViewById(R.id.btn_nextStep).performClick();
        Intent toCamera = shadowOf(next).getNextStartedActivity();
        assertEquals(CustomCameraActivity.class.getName(), toCamera.getComponent().getClassName());
        assertEquals(batch.batchNo, toCamera.getStringExtra("batchNo"));

        // Results flow back down the chain: the camera's OK finishes the second reminder with OK,
        // and that OK finishes the first.
        shadowOf(next).receiveResult(toCamera, Activity.RESULT_OK, null);
        assertTrue(next.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
        shadowOf(reminder).receiveResult(toNext.intent, Activity.RESULT_OK, null);
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void photoIsUploadedForTheBatchThenTheMonitorOpens() throws Exception {
        CustomCameraActivity camera = openCamera(new Intent(app, CustomCameraActivity.class).putExtra("batchNo", batch.batchNo));
        camera.findViewById(R.id.takePic).performClick();
        // The backend records one image for the batch once the upload has gone through.
        waitUntil(() -> batch.images.size() == 1);
        Intent monitor = nextStarted();
        assertEquals(SleepMonitorActivity.class.getName(), monitor.getComponent().getClassName());
        assertEquals(batch.batchNo, monitor.getStringExtra("batchNo"));
        assertEquals(SleepWellBackend.DEFAULT_PHONE, monitor.getStringExtra("userName"));
        // The stored file begins with 0xFF 0xD8, the JPEG start-of-image marker, so the bytes from
        // PictureCamera are what was stored.
        byte[] photo = backend.file(batch.images.get(0));
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);
    }

    @Test
    public void asWebPageStepThePhotoResultGoesBackToTheCaller() throws Exception {
        // fromType 1 hides the skip link, and after the photo it returns RESULT_OK to the caller
        // instead of opening the monitor.
        Intent intent = new Intent(app, CustomCameraActivity.class).putExtra("batchNo", batch.batchNo).putExtra("fromType", 1);
        CustomCameraActivity camera = openCamera(intent);
        assertEquals(View.GONE, camera.findViewById(R.id.tv_skip).getVisibility());
        camera.findViewById(R.id.takePic).performClick();
        waitUntil(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(1, batch.images.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void exampleDialogAndSkipStraightToTheMonitor() throws Exception {
        CustomCameraActivity camera = openCamera(new Intent(app, CustomCameraActivity.class).putExtra("batchNo", batch.batchNo));
        camera.findViewById(R.id.img_example).performClick();
        ExamplesDialog example = (ExamplesDialog) ShadowDialog.getLatestDialog();
        example.findViewById(R.id.img_close).performClick();
        assertTrue(!example.isShowing());

        // Lets the dialog's dismissal finish on the main thread before the skip is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.tv_skip).performClick();
        // Skipping opens the monitor for a result and uploads nothing; the monitor's OK closes the
        // camera screen as well.
        ShadowActivity.IntentForResult monitor = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(SleepMonitorActivity.class.getName(), monitor.intent.getComponent().getClassName());
        shadowOf(camera).receiveResult(monitor.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertTrue(batch.images.isEmpty());
    }

    @Test
    public void aCameraThatWillNotOpenLeavesTheScreenUp() throws Exception {
        // Opening the camera now throws, so the shot fails with a toast and the screen stays; the
        // finally block clears the flag for other tests.
        PictureCamera.busy = true;
        try {
            CustomCameraActivity camera = openCamera(new Intent(app, CustomCameraActivity.class).putExtra("batchNo", batch.batchNo));
            camera.findViewById(R.id.takePic).performClick();
            assertEquals("拍照失败，请重试", ShadowToast.getTextOfLatestToast());
        } finally {
            PictureCamera.busy = false;
        }
    }

    @Test
    public void afterAFailedUploadTheCameraTakesAnotherPicture() throws Exception {
        CustomCameraActivity camera = openCamera(new Intent(app, CustomCameraActivity.class).putExtra("batchNo", batch.batchNo));
        // Removing the batch makes the upload fail with 批次不存在; putting it back shows that a second
        // shot on the same screen still uploads.
        user.batches.remove(batch.batchNo);
        camera.findViewById(R.id.takePic).performClick();
        waitUntil(() -> "批次不存在".equals(ShadowToast.getTextOfLatestToast()));
        user.batches.put(batch.batchNo, batch);
        camera.findViewById(R.id.takePic).performClick();
        waitUntil(() -> batch.images.size() == 1);
    }

    @Test
    public void fingersSpreadToTwiceTheirSpacingZoomOneStep() throws Exception {
        CustomCameraActivity camera = openCamera(new Intent(app, CustomCameraActivity.class).putExtra("batchNo", batch.batchNo));
        // The screen's Camera sits in a private field named camera, which is read by reflection to
        // reach its parameters.
        Field field = CustomCameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera.Parameters parameters = ((Camera) field.get(camera)).getParameters();
        // Zoom support and a 30-step maximum are set on the same parameters object that the test
        // reads back below.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        // The second finger goes down 100 px from the first; its pointer index, 1, is packed into
        // the action bits.
        pinch(camera.cameraSurfaceView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        // Three moves at 200 px, twice the starting spacing, leave zoom at 1, so the spread counts
        // as one step rather than one per move.
        for (int i = 0; i < 3; i++) {
            pinch(camera.cameraSurfaceView, MotionEvent.ACTION_MOVE, 200);
        }
        assertEquals(1, parameters.getZoom());
    }

    /** Two fingers on one line, spacing px apart. */
    private static void pinch(View view, int action, float spacing) {
        // Pointer ids 0 and 1, the first at the origin and the second at (spacing, 0), so the
        // distance between them equals spacing.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = spacing;
        // Times, meta and button state, device, edge flags, source and flags are 0, and both
        // precisions are 1; only the action and the two positions vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
