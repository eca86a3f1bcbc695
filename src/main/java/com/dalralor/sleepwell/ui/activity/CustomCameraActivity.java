/*
 * Shows a camera preview on a SurfaceView, takes a photo and uploads it under batchNo, then hands
 * on to SleepMonitorActivity. surfaceCreated opens the camera, surfaceChanged configures it and
 * starts the preview, and the camera is released when the surface goes, on a switch, or when a
 * picture arrives. onPictureTaken passes the JPEG to processPhoto, which rotates and saves it on
 * an IO thread, and uploadPhoto then sends the file; a failure at either step reopens the camera
 * for a retry. Touch handling gives tap-to-focus and pinch zoom, and a network listener shows a
 * dialog that can't be dismissed while the network is lost.
 */
package com.dalralor.sleepwell.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.BitmapUtils;
import com.dalralor.sleepwell.utils.CameraManager;
import com.dalralor.sleepwell.utils.CameraSizeUtils;
import com.dalralor.sleepwell.utils.FileUtils;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.ScreenUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.utils.network.NetStateChangeReceiver;
import com.dalralor.sleepwell.utils.network.NetworkListener;
import com.dalralor.sleepwell.utils.network.NetworkType;
import com.dalralor.sleepwell.widget.dialog.ExamplesDialog;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.dalralor.sleepwell.widget.dialog.TwoBtnTipDialog;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CustomCameraActivity extends BaseActivity implements Camera.PictureCallback, SurfaceHolder.Callback, NetworkListener, CustomAdapt {
    private static final String TAG = "Camera";
    @BindView(R.id.cameraSurfaceView)
    SurfaceView cameraSurfaceView;
    @BindView(R.id.focusIndex)
    View focusIndex;
    @BindView(R.id.id_take_photo_area)
    RelativeLayout id_take_photo_area;

    @BindView(R.id.tv_skip)
    TextView tv_skip;

    /**
     * A value of 1 means the caller only wants the photo: skip is hidden, and a successful upload
     * returns RESULT_OK instead of opening the monitor screen.
     */
    private int fromType;

    private CameraManager cameraManager;
    private Camera camera;
    boolean canSwitch = false;
    /**
     * Used as the camera index passed to open. switchCamera cycles it modulo the camera count, and
     * compressAndSave flips the image when it equals the front-facing constant.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private Camera.Parameters cameraParams = null;
    /**
     * Both sizes are picked once per opened camera and cleared in releaseCamera, so a switched
     * camera chooses its own sizes.
     */
    private Camera.Size pictureSize = null;
    private Camera.Size previewSize = null;


    private String batchNo;
    private int screenWidth;
    private int screenHeight;
    private File photoFile;
    private Handler handler = new Handler();
    /**
     * Finger spacing at the last applied zoom step, the reference for the next pinch ratio.
     */
    private float oldDistance;
    /**
     * Accumulates across pinches and is clamped to 0..getMaxZoom in adjustZoom. Switching cameras
     * does not reset it.
     */
    int zoomLevel = 0;
    private float touchDownX;
    private float touchDownY;
    /**
     * 1 means a single finger, where taps focus; 2 means a pinch is in progress and moves change
     * the zoom.
     */
    private int touchMode;

    private TwoBtnTipDialog networkDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Kept for the upload request and passed on to the monitor screen.
        batchNo = getIntent().getStringExtra("batchNo");
        fromType = getIntent().getIntExtra("fromType",0);
        if (fromType == 1){
            tv_skip.setVisibility(View.GONE);
        }

        SurfaceHolder holder = cameraSurfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//Surface类型
        holder.setKeepScreenOn(true);
        cameraSurfaceView.setFocusable(true);
        // From here the surface callbacks drive the camera lifecycle: open, configure, release.
        cameraSurfaceView.getHolder().addCallback(this);

        try {
            cameraManager = new CameraManager(this);
            // True only when the device has both a front and a back camera.
            canSwitch = cameraManager.hasBackCamera() && cameraManager.hasFrontCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("canSwitch:" + canSwitch);

        // The touch handler returns false, so the view's click handling still runs. onPreviewClick
        // then reads the position stored on ACTION_DOWN.
        cameraSurfaceView.setOnTouchListener((v, event) -> handleTouch(v, event));
        cameraSurfaceView.setOnClickListener(v -> onPreviewClick(v));

        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);

        NetStateChangeReceiver.addListener(this);
        NetStateChangeReceiver.register(this);

        initNetworkDialog();
    }

    private boolean handleTouch(View v, MotionEvent event) {
        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // extra finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = getFingerSpacing(event);
                // Fingers 10 px apart or less are not treated as a pinch, which also keeps the
                // ratio below from dividing by a near-zero spacing.
                if (getFingerSpacing(event) > 10f) {
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 2) {
                    //两点按下时的距离
                    float newDistance = getFingerSpacing(event);
                    if (newDistance > 10f) {
                        // oldDistance moves to the current spacing each time a step is applied,
                        // so a step counts once. Growth is truncated, so the spacing must double
                        // for +1. Shrinking is scaled by 10, so 200 px to 150 px gives -0.25 * 10 = -2.
                        float tScale = (newDistance - oldDistance) / oldDistance;
                        if (tScale < 0) {
                            tScale = tScale * 10;
                        }
                        adjustZoom((int) tScale);
                        if ((int) tScale != 0) {
                            oldDistance = newDistance;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the pinch; zooming again needs a new second-finger press to
            // reset oldDistance.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 1;
                break;
        }
        return false;
    }

    private void onPreviewClick(View v) {
        try {
            // Exceptions from focusAt, such as a null camera, are only printed; the focus marker
            // is still shown.
            focusAt((int) touchDownX, (int) touchDownY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(focusIndex.getLayoutParams());
        // The marker's top-left margin is set 60 px left of and 160 px above the touch point,
        // starting from a copy of its current layout params.
        layout.setMargins((int) touchDownX - 60, (int) touchDownY - 160, 0, 0);
        focusIndex.setLayoutParams(layout);
        focusIndex.setVisibility(View.VISIBLE);
        // The marker shrinks from 3x to 1x about its centre over 800 ms, and the delayed post
        // hides it when the animation ends.
        ScaleAnimation sa = new ScaleAnimation(3f, 1f, 3f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(800);
        focusIndex.startAnimation(sa);
        handler.postDelayed(() -> hideFocusIndex(), 800);
    }

    private void hideFocusIndex() {
        focusIndex.setVisibility(View.INVISIBLE);
    }

    private void initNetworkDialog() {
        networkDialog = new TwoBtnTipDialog(this, "当前未检测到网络，无法进行人脸识别，确定退出？",
                "确定","去设置");
        networkDialog.setBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnCancelClick() {
                finish();
            }

            @Override
            public void onBtnConfirmClick(int type) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        // Neither the back key nor an outside tap can close it; it goes away through the buttons
        // or when onNetworkChanged dismisses it.
        networkDialog.setCancelable(false);
        networkDialog.setCanceledOnTouchOutside(false);
    }

    @OnClick({R.id.img_back, R.id.img_example, R.id.img_switch, R.id.takePic, R.id.tv_skip})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            //示例照片dialog
            case R.id.img_example:
                new ExamplesDialog(CustomCameraActivity.this).show();
                break;
            case R.id.img_switch:
                switchCamera();
                break;
            case R.id.takePic:
                try {
                    // If camera is null (failed to open or already released) or takePicture
                    // throws, the catch turns it into a retry toast.
                    camera.takePicture(null, null, this);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "拍照失败，请重试");
                }
                break;
            case R.id.tv_skip:
                // Skipping opens the monitor screen with the same extras and request code as a
                // successful upload.
                Intent intent = new Intent(context, SleepMonitorActivity.class);
                intent.putExtra("userName",sessionManager.getUsername());
                intent.putExtra("batchNo", batchNo);
                startActivityForResult(intent, 3010);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the monitor screen is passed back and this screen closes, so both the
        // skip and the upload paths report success to the caller.
        if (requestCode == 3010 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The camera is released before processing. If processing, saving or the upload fails,
        // openCamera reopens it so the user can retry.
        releaseCamera();
        processPhoto(data);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Returning here leaves camera null, so surfaceChanged skips configuration and a shutter
        // press only toasts.
        if (!hasCamera(context)) {
            ToastUtils.showToast(context, "未找到相机设备");
            return;
        }

        try {
            // An already open camera is kept rather than opened twice.
            if (camera == null) {
                // If open throws, camera stays null. If setPreviewDisplay throws, camera is open
                // but has no display, and the error is only printed.
                camera = Camera.open(cameraId);
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.d("surfaceView: " + width + "  /  " + height);
        // A camera that failed to open in surfaceCreated is left null; there is nothing to configure.
        if (camera != null) {
            configureCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here means that when the surface is created again on return, surfaceCreated
        // opens a fresh camera.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera
        // reports false here.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    /**
     * 配置相机参数
     */
    private void configureCamera() {
        // Parameters are read fresh each time; the call also runs after every successful
        // autofocus, and it starts the preview again each time.
        cameraParams = camera.getParameters();
        cameraParams.setPictureFormat(ImageFormat.JPEG);

        if (pictureSize == null) {
            pictureSize = CameraSizeUtils.getPictureSize(camera, screenWidth, screenHeight);
        }
        cameraParams.setPictureSize(pictureSize.width, pictureSize.height);

        if (previewSize == null) {
            previewSize = CameraSizeUtils.getPreviewSize(camera, screenWidth, screenHeight);
        }
        LogUtils.d("previewSize:" + previewSize.width + "  /  " + previewSize.height);
        cameraParams.setPreviewSize(previewSize.width, previewSize.height);

        if (cameraParams.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        camera.cancelAutoFocus();
        // Turns only the preview to portrait. The saved JPEG is rotated separately in
        // compressAndSave.
        camera.setDisplayOrientation(90);
        try {
            // If the camera rejects the parameters, the error is only printed and the preview
            // still starts with whatever settings the camera keeps.
            camera.setParameters(cameraParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    /**
     * 切换摄像头
     */
    private void switchCamera() {
        // With two cameras, id 1 becomes (1 + 1) % 2 = 0 and id 0 becomes 1; with one camera the
        // id is always 0.
        cameraId = (cameraId + 1) % cameraManager.getCameraCount();
        // The current camera is released first, so the next one can be opened.
        releaseCamera();
        LogUtils.i("mCurrentCameraId:" + cameraId);
        openCamera(cameraId);
    }

    private void openCamera(int cameraId) {
        camera = getCamera(cameraId);
        if (camera != null) {
            try {
                camera.setPreviewDisplay(cameraSurfaceView.getHolder());
                configureCamera();
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(context, "切换失败，请重试");
        }
    }

    /**
     * Returns null on any open failure, and openCamera shows a toast for it.
     */
    private Camera getCamera(int cameraId) {
        Camera camera = null;
        try {
            camera = cameraManager.openCamera(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.rv_title)
                .init();
    }

    @Override
    protected void onDestroy() {
        NetStateChangeReceiver.removeListener(this);
        NetStateChangeReceiver.unregister(this);
        super.onDestroy();
    }

    /**
     * 计算两指之间的距离
     */
    private float getFingerSpacing(MotionEvent event) {
        // Called only with two pointers down. For example, dx = 120 and dy = 160 give sqrt(14400 +
        // 25600) = 200.
        if (event == null) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 调整焦距
     */
    private void adjustZoom(int newZoom) {
        try {
            Camera.Parameters cameraParameters = camera.getParameters();
            Log.d(TAG, "Is support Zoom " + cameraParameters.isZoomSupported());
            if (!cameraParameters.isZoomSupported()) {
                return;
            }
            // For example, zoomLevel 3 with a step of -5 gives -2, which is clamped to 0; the
            // upper limit is the camera's getMaxZoom.
            zoomLevel += newZoom;
            if (zoomLevel < 0) {
                zoomLevel = 0;
            } else if (zoomLevel > cameraParameters.getMaxZoom()) {
                zoomLevel = cameraParameters.getMaxZoom();
            }
            // Without smooth zoom the level is set straight away; otherwise startSmoothZoom moves
            // to it gradually.
            if (!cameraParameters.isSmoothZoomSupported()) {
                cameraParameters.setZoom(zoomLevel);
                camera.setParameters(cameraParameters);
                return;
            }
            camera.startSmoothZoom(zoomLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void focusAt(int x, int y) {
        camera.cancelAutoFocus();
        // Reloads the shared cameraParams, so setFocusAreas adds its areas to the camera's current
        // settings before they are applied.
        cameraParams = camera.getParameters();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setFocusAreas(x, y);
        }
        camera.setParameters(cameraParams);
        triggerAutoFocus();
    }

    @TargetApi(14)
    private void setFocusAreas(int x, int y) {
        // Camera areas use a -1000..1000 grid on each axis. On a 1080x1920 screen, a tap at (540,
        // 960) maps to centre (0, 0) and gives the box (-100, -100, 100, 100).
        if (cameraParams.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            // 预览旋转了90度，屏幕纵坐标对应区域的横向，横坐标对应区域的纵向
            Rect area = new Rect((y * 2000 / screenHeight) - 1000 - 100, (-x * 2000 / screenWidth) + 1000 - 100, (y * 2000 / screenHeight) - 1000 + 100, (-x * 2000 / screenWidth) + 1000 + 100);
            // Each side whose centre lies within 100 of an edge is pinned to ±1000. For example, y
            // = 20 on a 1920 screen gives 20 - 1000 = -980, so left becomes -1000 instead of
            // -1080.
            if ((y * 2000 / screenHeight) - 1000 < -900) {
                area.left = -1000;
            }
            if ((-x * 2000 / screenWidth) + 1000 < -900) {
                area.top = -1000;
            }
            if ((y * 2000 / screenHeight) - 1000 > 900) {
                area.right = 1000;
            }
            if ((-x * 2000 / screenWidth) + 1000 > 900) {
                area.bottom = 1000;
            }
            // A weight of 800 within the API's range of 1 to 1000. The same list is used for
            // metering and, where supported, for focus.
            areas.add(new Camera.Area(area, 800));
            cameraParams.setMeteringAreas(areas);
            if (cameraParams.getMaxNumFocusAreas() > 0) {
                cameraParams.setFocusAreas(areas);
            }
        }
        if (cameraParams.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    public void processPhoto(final byte[] data) {
        // compressAndSave runs on an IO thread and its result comes back on the main thread. Each
        // emitted value is a saved path or null.
        Observable.<String>create(emitter -> compressAndSave(data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        onPathReady(s);
                    }

                    public void onPathReady(String path) {
                        // A null or empty path means decoding or saving failed; the camera,
                        // released in onPictureTaken, is reopened for a retry.
                        if (!StringUtils.isNotEmpty(path)) {
                            ToastUtils.showToast(context, "拍照失败，请稍后重试！");
                            openCamera(cameraId);
                            return;
                        }
                        uploadPhoto(path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, "拍照失败，请稍后重试！");
                        openCamera(cameraId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void compressAndSave(byte[] data, ObservableEmitter<String> emitter) throws Exception {
        Bitmap bmp = null;
        BufferedOutputStream bos = null;
        try {
            float targetWidth = 1280f;
            float targetHeight = 720f;
            // Asks BitmapUtils for a bitmap sampled towards 1280x720 rather than decoding the
            // full-size JPEG.
            bmp = BitmapUtils.decodeSampledBitmap(data, targetWidth, targetHeight);
            Matrix matrix = new Matrix();
            int h = bmp.getHeight();
            int w = bmp.getWidth();
            float angle = 90;
            // The rotation turns the sensor's landscape image to portrait, and the front-camera
            // flip is applied after it.
            matrix.setRotate(angle);
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前摄像头需要上下翻转
                matrix.postScale(1, -1);
            }
            if (bmp != null) {
                // The result has swapped sides; for example, 1280x720 becomes 720x1280.
                bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
                photoFile = FileUtils.createTempImageFile(CustomCameraActivity.this, "");
                bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                // Saved as JPEG at quality 90 into a fresh temp file each time, replacing
                // photoFile.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                emitter.onNext(photoFile.getAbsolutePath());
            } else {
                emitter.onNext(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception becomes a null path, so failures reach onPathReady rather than
            // onError.
            emitter.onNext(null);
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                bmp.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void uploadPhoto(String photoPath) {
        File file = new File(photoPath);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        SleepWellApi api = HttpClientManager.getInstance().createCachedService(SleepWellApi.class);
        api.uploadImage(batchNo, requestFile)
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(new ResponseObserver(CustomCameraActivity.this, "上传中...") {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtils.showToast(context, "上传成功");
                        // With fromType 1, success returns straight to the caller. Otherwise the
                        // monitor screen opens under request code 3010, and its OK result also
                        // closes this screen through onActivityResult.
                        if (fromType == 1){
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Intent intent = new Intent(context, SleepMonitorActivity.class);
                            intent.putExtra("userName",sessionManager.getUsername());
                            intent.putExtra("batchNo", batchNo);
                            startActivityForResult(intent, 3010);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable errResponse) {
                        ToastUtils.showToast(context, errResponse.getErrorMsg());
                        // onPictureTaken released the camera; it is reopened for another try.
                        openCamera(cameraId);
                    }
                });
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopping, so no frame reaches it after
            // release. Clearing the sizes makes the next configureCamera choose them again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        pictureSize = null;
        previewSize = null;
    }

    private void triggerAutoFocus() {
        // Waits 100 ms after setParameters before starting autofocus. It runs on the main thread,
        // which is also where the camera is released, so the null check covers a camera released
        // during the wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    return;
                }
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            // Re-reads the camera's current parameters, including the areas just
                            // set, and starts the preview again.
                            configureCamera();// 调整并固定聚焦
                        }
                    }
                });
            }
        }, 100);
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_camera;
    }

    /**
     * 网络状态变化
     */
    @Override
    public void onNetworkChanged(NetworkType type) {
        LogUtils.d("有网络");
        // Connectivity has returned, so a blocking dialog that is showing is closed.
        if (networkDialog != null && networkDialog.isShowing()){
            networkDialog.dismiss();
        }
    }

    @Override
    public void onNetworkUnavailable() {
        LogUtils.d("无网络");
        // Skips show when the dialog is already up, so repeated loss events don't stack it.
        if (networkDialog != null && networkDialog.isShowing()){
            return;
        }
        networkDialog.show();
    }

    @Override
    public float getSizeInDp() {
        return 780;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
