package com.dalralor.sleepwell.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.dalralor.sleepwell.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H8ProbeTest {
    @Test
    public void probe() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View v = LayoutInflater.from(a).inflate(R.layout.activity_take_photo, null);
        a.setContentView(v);
        CameraView cam = v.findViewById(R.id.camera);
        cam.addCameraListener(new CameraListener() {
            @Override public void onCameraOpened(CameraOptions o) { System.out.println("PROBE opened"); }
            @Override public void onCameraError(CameraException e) { System.out.println("PROBE error " + e); }
            @Override public void onPictureTaken(PictureResult r) { System.out.println("PROBE taken " + r.getSize()); }
        });
        cam.addFrameProcessor(new FrameProcessor() {
            @Override public void process(Frame f) { System.out.println("PROBE frame " + f.getSize()); }
        });
        cam.open();
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        System.out.println("PROBE isOpened " + cam.isOpened());
        cam.takePicture();
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
    }
}
