package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {
    private SleepWellBackend.User user;

    @Before
    public void setUp() throws Exception {
        TestBackend.start().reset();
        user = TestBackend.logIn(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static TakePhotoActivity start(int fromType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
                .putExtra("fromType", fromType).putExtra("batchNo", "B1");
        return Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
    }

    /** The camera is a device: hand CameraView a JPEG as its engine does when a picture is taken. */
    private static void cameraTakes(CameraView camera, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        Constructor<PictureResult.Stub> constructor = PictureResult.Stub.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PictureResult.Stub stub = constructor.newInstance();
        stub.data = jpeg.toByteArray();
        stub.size = new Size(width, height);
        stub.format = PictureFormat.JPEG;
        stub.facing = Facing.FRONT;
        Field field = CameraView.class.getDeclaredField("mCameraCallbacks");
        field.setAccessible(true);
        Object callbacks = field.get(camera);
        Method dispatch = callbacks.getClass().getMethod("dispatchOnPictureTaken", PictureResult.Stub.class);
        dispatch.setAccessible(true);
        dispatch.invoke(callbacks, stub);
    }

    @Test
    public void afterFifteenSecondsATapShootsAndTheUploadedPhotoOpensTheAssessmentResult() throws Exception {
        TakePhotoActivity activity = start(1);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_skip).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15600));
        assertEquals("请点击屏幕拍照", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
        activity.findViewById(R.id.view_pre).performClick();

        cameraTakes(activity.findViewById(R.id.camera), 64, 48);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepWellWebviewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, user.evaluations.size());
        String id = user.evaluations.keySet().iterator().next();
        assertTrue(result.getStringExtra("url").endsWith("OSAResult?id=" + id));
        Map<String, Object> sent = user.evaluations.get(id);
        assertEquals(sent.get("imgUrl"), sent.get("frontImg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensTheMonitorAndItsOkClosesTheScreen() throws Exception {
        TakePhotoActivity activity = start(0);
        activity.findViewById(R.id.tv_skip).performClick();
        ShadowActivity.IntentForResult monitor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SleepMonitorActivity.class.getName(), monitor.intent.getComponent().getClassName());
        assertEquals(3010, monitor.requestCode);
        assertEquals(SleepWellBackend.DEFAULT_PHONE, monitor.intent.getStringExtra("userName"));
        shadowOf(activity).receiveResult(monitor.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
