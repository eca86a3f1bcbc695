/*
 * Robolectric tests for TakePhotoActivity, whose camera hardware and face model are replaced.
 * CentredFace returns one face at a pitch set by the test, and GreyJpeg lets YuvImage produce a
 * real JPEG. frame() feeds a synthetic NV21 frame to the activity's frame processor through
 * reflection, and cameraTakes() dispatches a picture through CameraView's own callbacks. setUp
 * logs in a test user with camera and storage permissions granted. Tests then check what that
 * user's backend record received and which activity was started.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetector;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.size.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TakePhotoActivityTest.CentredFace.class, TakePhotoActivityTest.GreyJpeg.class})
public class TakePhotoActivityTest {
    private SleepWellBackend.User user;

    /** Face detection is a model that is not here: this detector finds one centred face at the set pitch. */
    @Implements(FaceDetector.class)
    public static class CentredFace {
        /**
         * Shared between frame() and process(); each frame sets it before the processor runs.
         */
        static float pitch;

        @Implementation
        protected Task<List<Face>> process(InputImage image) throws Exception {
            // Face has no public constructor, so reflection builds one from bounds, an empty
            // landmark list and three floats; pitch is the first float and the other two are 0.
            Constructor<Face> face = Face.class.getDeclaredConstructor(Rect.class, List.class, float.class, float.class, float.class);
            face.setAccessible(true);
            // The box spans 200..280 in both axes, around the centre (240, 240) of a 480x480
            // frame; Tasks.forResult returns an already finished task.
            return Tasks.forResult(Collections.singletonList(face.newInstance(new Rect(200, 200, 280, 280), Collections.emptyList(), pitch, 0f, 0f)));
        }
    }

    /** Robolectric's YuvImage writes no JPEG; this one writes the frame's luma. */
    @Implements(YuvImage.class)
    public static class GreyJpeg {
        @RealObject
        YuvImage yuv;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws Exception {
            // Only the first width*height bytes, the Y plane of NV21, are read; each unsigned luma
            // byte times 0x010101 fills R, G and B alike, so 200 becomes 0xC8C8C8.
            BufferedImage image = new BufferedImage(yuv.getWidth(), yuv.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < yuv.getWidth() * yuv.getHeight(); i++) {
                image.setRGB(i % yuv.getWidth(), i / yuv.getWidth(), (yuv.getYuvData()[i] & 0xFF) * 0x010101);
            }
            // rect and quality are ignored; the whole frame is written.
            return ImageIO.write(image, "jpg", stream);
        }
    }

    /** Hands the frame processor a grey 480x480 frame; once it returns, the camera writes black into the buffer. */
    @SuppressWarnings("unchecked")
    private static void frame(TakePhotoActivity activity, float pitch) throws Exception {
        CentredFace.pitch = pitch;
        // The private frame processor list is read; index 0 is taken as the one the activity
        // registered.
        Field field = CameraView.class.getDeclaredField("mFrameProcessors");
        field.setAccessible(true);
        FrameProcessor processor = ((List<FrameProcessor>) field.get(activity.camera)).get(0);
        // A pool of one buffer whose release callback zeroes it, so a processor that keeps the
        // array after process() returns sees black instead of grey.
        ByteBufferFrameManager frames = new ByteBufferFrameManager(1, buffer -> Arrays.fill(buffer, (byte) 0));
        frames.setUp(ImageFormat.NV21, new Size(480, 480), new Angles());
        byte[] data = new byte[frames.getFrameBytes()];
        // Every byte is 200, chroma included; GreyJpeg reads only the luma.
        Arrays.fill(data, (byte) 200);
        Frame frame = frames.getFrame(data, System.currentTimeMillis());
        processor.process(frame);
        // Release right after process(), as the camera would, which triggers the zero fill.
        frame.release();
        // Gives the processor's background work time to finish before the next frame.
        Thread.sleep(300);
    }

    @Before
    public void setUp() throws Exception {
        // Camera and storage are granted up front, so the screen opens the camera without asking.
        TestBackend.start().reset();
        user = TestBackend.logIn(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static TakePhotoActivity start(int fromType) {
        // batchNo B1 is passed in every test; fromType is what varies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoActivity.class)
                .putExtra("fromType", fromType).putExtra("batchNo", "B1");
        return Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
    }

    /** The camera is a device: hand CameraView a JPEG as its engine does when a picture is taken. */
    private static void cameraTakes(CameraView camera, int width, int height) throws Exception {
        // A blank JPEG of the given size stands as the shot; only its dimensions matter here.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        // PictureResult.Stub's constructor is not public.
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
        // dispatchOnPictureTaken is the path the camera engine uses to deliver a picture to the
        // view's listeners.
        Method dispatch = callbacks.getClass().getMethod("dispatchOnPictureTaken", PictureResult.Stub.class);
        dispatch.setAccessible(true);
        dispatch.invoke(callbacks, stub);
    }

    @Test
    public void afterFifteenSecondsATapShootsAndTheUploadedPhotoOpensTheAssessmentResult() throws Exception {
        TakePhotoActivity activity = start(1);
        // With fromType 1 the skip button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_skip).getVisibility());
        // Main-looper time is advanced past 15 s; the tip then asks for a tap, and tapping the
        // preview shoots.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15600));
        assertEquals("请点击屏幕拍照", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
        activity.findViewById(R.id.view_pre).performClick();

        cameraTakes(activity.findViewById(R.id.camera), 64, 48);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepWellWebviewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, user.evaluations.size());
        String id = user.evaluations.keySet().iterator().next();
        // The result page is opened with the id of the single evaluation the user now holds.
        assertTrue(result.getStringExtra("url").endsWith("OSAResult?id=" + id));
        Map<String, Object> sent = user.evaluations.get(id);
        // The same uploaded image is sent as both imgUrl and frontImg.
        assertEquals(sent.get("imgUrl"), sent.get("frontImg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensTheMonitorAndItsOkClosesTheScreen() throws Exception {
        // fromType 0 shows skip, which opens the sleep monitor for a result with request code 3010
        // and the default phone as userName.
        TakePhotoActivity activity = start(0);
        activity.findViewById(R.id.tv_skip).performClick();
        ShadowActivity.IntentForResult monitor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SleepMonitorActivity.class.getName(), monitor.intent.getComponent().getClassName());
        assertEquals(3010, monitor.requestCode);
        assertEquals(SleepWellBackend.DEFAULT_PHONE, monitor.intent.getStringExtra("userName"));
        // An OK result from the monitor finishes this screen.
        shadowOf(activity).receiveResult(monitor.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlignedFaceSendsItsFrameOnceWithTheSteepTiltInItsField() throws Exception {
        TakePhotoActivity activity = start(1);
        // Frames count from 2 s after the start; the first one sizes the overlay that alignment is measured in.
        Thread.sleep(2100);
        // Pitch 10 is the aligned pose; after 100 ms of idling the overlay has been sized to the
        // 480-pixel frame.
        frame(activity, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(480, activity.faceOverlay.getWidth());
        // Pitch 30 is the steep tilt that lands in the tiltUpImg field.
        frame(activity, 30);
        shadowOf(Looper.getMainLooper()).idle();
        // Two aligned detections in flight.
        frame(activity, 10);
        frame(activity, 10);
        waitUntil(() -> user.evaluations.size() > 0);
        // Waits a further second so that a second upload, if one were made, would show up before
        // the count is checked.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, user.evaluations.size());
        Map<String, Object> sent = user.evaluations.values().iterator().next();
        assertNotNull(sent.get("tiltUpImg"));
        assertNull(sent.get("tiltUp1Img"));
        byte[] photo = TestBackend.start().file((String) sent.get("imgUrl"));
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // The centre pixel of the uploaded photo is still grey 200, not 0, so the frame data was
        // taken before release zeroed the buffer.
        assertTrue(Color.red(bitmap.getPixel(240, 240)) > 150);
    }
}
