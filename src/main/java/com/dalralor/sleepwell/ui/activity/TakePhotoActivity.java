/*
 * Runs a face-photo capture screen: once camera and storage permissions are granted, the camera
 * opens and preview frames are passed, at most one per 300 ms and only after the first two
 * seconds, to an ML Kit face detector whose head angles drive on-screen hints. Frames taken while
 * the head is tilted back are saved as extra images, and the first frame that passes every
 * alignment check becomes the main photo. If no such frame appears within 15 seconds, or an upload
 * fails, detection stops and a tap takes a picture instead, which Luban compresses. Either photo
 * goes to uploadPhotos, which uploads the files, requests an evaluation with the returned URLs,
 * and opens the result screen. The faceAligned and previewReady flags are shared by the frame
 * processor, the tap handler and the upload callbacks, and together decide which capture path may
 * run.
 */
package com.dalralor.sleepwell.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.EvaluateEntity;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.PicEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.DelayTimer;
import com.dalralor.sleepwell.utils.FaceUtils;
import com.dalralor.sleepwell.utils.FileUtils;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.PermissionUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.FaceMeshOverlayView;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.dalralor.sleepwell.widget.dialog.PermissionTipDialog;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TakePhotoActivity extends BaseActivity {

	@BindView(R.id.lv_progress)
	LinearLayout lv_progress;

	@BindView(R.id.progressBar)
	ProgressBar progressBar;

	@BindView(R.id.tv_loading_tip)
	TextView tv_loading_tip;

	@BindView(R.id.tv_skip)
	TextView tv_skip;

	@BindView(R.id.tv_desc)
	TextView tv_desc;

	/**
	 * Main photo written to "head.jpg" by either capture path; because the name is reused, each
	 * capture overwrites the previous file.
	 */
	private File headImageFile;

	/**
	 * Frame saved whenever the detected pitch is above 25; stays null if no such frame was seen,
	 * and is then left out of the upload.
	 */
	private File upImgFile;

	/**
	 * Frame saved whenever the pitch is strictly between 14 and 25; a later frame in that range
	 * overwrites the same "upImg1.jpg".
	 */
	private File upImg1File;

	/**
	 * Read from the launching intent and passed unchanged to SleepMonitorActivity, together with
	 * showStatus.
	 */
	private String batchNo;

	private String showStatus;

	@BindView(R.id.iv_face)
	ImageView iv_face;

	@BindView(R.id.rv_frame)
	RelativeLayout rv_frame;

	@BindView(R.id.camera)
	CameraView camera;

	@BindView(R.id.faceOverlay)
	FaceMeshOverlayView faceOverlay;

	@BindView(R.id.tv_tip)
	TextView tv_tip;

	@BindView(R.id.view_pre)
	View view_pre;

	/**
	 * Read from the "fromType" extra with a default of 0, so a missing extra takes the monitoring
	 * branch.
	 */
	private int fromType;// 1 风险评估，否则监测

	//在需要使用时动态申请的权限。
	private String[] permissions = {
		Manifest.permission.CAMERA,
		Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * Created in initData as an int animator from 0 to 100 and only started by
	 * showLoadingProgress.
	 */
	private ValueAnimator progressAnimator;

	/**
	 * Set once startCamera has run, so onResume does not open the camera before permissions have
	 * been granted.
	 */
	private boolean cameraOpened = false;

	/**
	 * True while a capture is being processed or uploaded; it blocks both frame analysis and tap
	 * capture, and only the upload's onFailure sets it back to false.
	 */
	private boolean faceAligned=false;

	/**
	 * Becomes true when the 15 s countdown ends or an upload fails; from then on frames are no
	 * longer analysed and taps on view_pre may take a picture.
	 */
	private boolean previewReady = false;

	private int retryCount = 0;


	/**
	 * Set in startCamera; any frame arriving within 2000 ms of it is ignored, e.g. startTime 10000
	 * and a frame at 11500 gives 1500, which is not above 2000.
	 */
	private long startTime;

	/**
	 * Timestamp of the last frame accepted for detection, used with frameIntervalMs as a throttle:
	 * after a frame at 1000, a frame at 1200 is skipped and one at 1300 is processed.
	 */
	private long lastFrameTime;
	private final long frameIntervalMs = 300;

	/**
	 * Runs the 15 s switch to tap mode; an aligned capture and onDestroy both cancel it.
	 */
	private DelayTimer countdownTimer;

	/**
	 * Overwritten by each accepted frame and read when the UI-thread capture code runs, for both
	 * the aligned photo and saveYuvFrame.
	 */
	private int rotationAngle;

	private FaceDetector faceDetector;

	@SuppressLint("SetTextI18n")
	private void showLoadingProgress() {
		// Clearing the old update listeners before adding a new one means that a second upload
		// after a failure does not end up with two listeners driving the bar.
		tv_loading_tip.setText("loading…");
		lv_progress.setVisibility(View.VISIBLE);
		// The bar fills from 0 to 100 over 2000 ms; onSuccess ends the animation early and sets
		// the bar to 100 if the server answers sooner.
		progressAnimator.setDuration(2000);
		progressAnimator.removeAllUpdateListeners();
		progressAnimator.addUpdateListener(animation -> progressBar.setProgress((Integer) animation.getAnimatedValue()));
		progressAnimator.start();
	}

	@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
	private void uploadPhotos(String filePath) {
		// Parts are added in a fixed order (main photo if the file exists, then upImg1File, then
		// upImgFile), all under the form field "files"; the URL mapping below depends on that
		// order.
		List<MultipartBody.Part> parts = new ArrayList<>();
		File file = new File(filePath);
		if (file.exists()) {
			RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
			MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
			parts.add(part);
		}
		if (upImg1File != null) {
			LogUtils.d("抬头111111");
			RequestBody body1 = RequestBody.create(MediaType.parse("multipart/form-data"), upImg1File);
			MultipartBody.Part part1 = MultipartBody.Part.createFormData("files", upImg1File.getName(), body1);
			parts.add(part1);
		}

		if (upImgFile != null) {
			LogUtils.d("抬头222222222");
			RequestBody body1 = RequestBody.create(MediaType.parse("multipart/form-data"), upImgFile);
			MultipartBody.Part part1 = MultipartBody.Part.createFormData("files", upImgFile.getName(), body1);
			parts.add(part1);
		}

		// Chains two requests: the upload, then an evaluation built from the returned URLs, so the
		// observer only sees the evaluation response.
		HttpClientManager.getInstance()
			.createCachedService(SleepWellApi.class)
			.uploadFiles(parts)
			.flatMap((Function<BaseResponse<PicEntity>, ObservableSource<BaseResponse<EvaluateEntity>>>) filesBaseResponse -> {
				if (filesBaseResponse != null && filesBaseResponse.isSuccess()) {
					//上传成功后，继续请求数据，下面是添加评估,接到传进来的实体类，请求数据
					List<String> fileUrls = filesBaseResponse.data.getFileUrls();
					if (fileUrls != null && fileUrls.size() > 0) {
						JsonRequestParameter jsonRequestParameter = new JsonRequestParameter();
						// The URL slots follow the order the parts were added in uploadPhotos: the
						// main photo, then upImg1File, then upImgFile. Reordering the parts shifts
						// which URL lands in which field. With two URLs the second is whichever tilt
						// frame was saved.
						if (fileUrls.size() == 1) {
							jsonRequestParameter.setImgUrl(fileUrls.get(0));
							jsonRequestParameter.setFrontImg(fileUrls.get(0));
						} else if (fileUrls.size() == 2) {
							jsonRequestParameter.setImgUrl(fileUrls.get(0));
							jsonRequestParameter.setFrontImg(fileUrls.get(0));
							if (upImg1File != null) {
								jsonRequestParameter.setTiltUp1Img(fileUrls.get(1));
							} else {
								jsonRequestParameter.setTiltUpImg(fileUrls.get(1));
							}
						} else if (fileUrls.size() == 3) {
							jsonRequestParameter.setImgUrl(fileUrls.get(0));
							jsonRequestParameter.setFrontImg(fileUrls.get(0));
							jsonRequestParameter.setTiltUp1Img(fileUrls.get(1));
							jsonRequestParameter.setTiltUpImg(fileUrls.get(2));
						}
						// With four or more URLs none of the size branches matches, and the
						// evaluation is still sent without image fields.
						RequestBody requestBody = RequestBody.create(
							MediaType.parse("application/json"),
							jsonRequestParameter.toJson());
						return HttpClientManager.getInstance()
							.createCachedService(SleepWellApi.class)
							.evaluatePhoto(requestBody);
					} else {
						// With no URLs returned, the upload's code and message are re-wrapped as
						// an evaluation response so the observer receives that result directly.
						BaseResponse<EvaluateEntity> evaluateBaseResponse = new BaseResponse<>();
						evaluateBaseResponse.setCode(filesBaseResponse.getCode());
						evaluateBaseResponse.setMsg(filesBaseResponse.getMsg());
						return Observable.just(evaluateBaseResponse);
					}
				} else {
					BaseResponse<EvaluateEntity> evaluateBaseResponse = new BaseResponse<>();
					evaluateBaseResponse.setCode(filesBaseResponse.getCode());
					evaluateBaseResponse.setMsg(filesBaseResponse.getMsg());
					return Observable.just(evaluateBaseResponse);
				}
			})
			.compose(RxLifecycleHelper.bindLifecycle(this))
			.subscribe(new GenericObserver<EvaluateEntity>(TakePhotoActivity.this) {
				@SuppressLint("SetTextI18n")
				@Override
				public void onFailure(ResponeThrowable e) {
					ToastUtils.show(context, e.getErrorMsg());
					lv_progress.setVisibility(View.GONE);
					iv_face.setVisibility(View.GONE);
					previewReady = true;
					faceAligned=false;
					DelayTimer delayTimer = new DelayTimer();
					delayTimer.schedule(1000, new DelayTimer.Callback() {
						@Override
						public void onFinish(long step) {
							faceOverlay.setVisibility(View.GONE);
							view_pre.setVisibility(View.VISIBLE);
							tv_tip.setVisibility(View.VISIBLE);
							tv_tip.setText("请点击屏幕拍照");
						}
					});
				}

				@Override
				public void onSuccess(EvaluateEntity model) {
					if (progressAnimator.isRunning()) {
						progressAnimator.end();
					}
					progressBar.setProgress(100);
					tv_loading_tip.setText("Upload Success");
					if (fromType == 1) {
						String url;
						if (StringUtils.isNotEmpty(model.getId())) {
							url = "https://web.app.example/v4/#/assessment/OSAResult?id=" + model.getId();
						} else {
							url = "https://web.app.example/v4/#/assessment/OSAResult";
						}
						Intent intentAssessment = new Intent(context, SleepWellWebviewActivity.class);
						intentAssessment.putExtra("title", "风险评估结果");
						intentAssessment.putExtra("url", url);
						startActivity(intentAssessment);
						finish();
					} else {
						Intent intentMonitor = new Intent(context, SleepMonitorActivity.class);
						intentMonitor.putExtra("userName", sessionManager.getUsername());
						intentMonitor.putExtra("batchNo", batchNo);
						intentMonitor.putExtra("showStatus", showStatus);
						startActivityForResult(intentMonitor, 3010);
					}
				}
			});
	}



	/**
	 * Must only be called once permissions are granted. It also starts the 15 s countdown, which
	 * must therefore exist beforehand, as initData ensures.
	 */
	private void startCamera(){
		camera.open();
		
		cameraOpened = true;

		startTime = System.currentTimeMillis();
		// 15秒后停止自动检测，改为点击屏幕拍照
		startCountdown();

		camera.addFrameProcessor(new FrameProcessor() {
			@Override
			public void process(Frame frame) {
				long now = System.currentTimeMillis();
				// A frame is dropped unless its data is a byte array, no capture is running, tap
				// mode is off, 300 ms have passed since the last accepted frame and more than 2000
				// ms have passed since the start.
				boolean throttleOk = (now - lastFrameTime) >= frameIntervalMs;
				boolean initTimeOk=(now-startTime)>2*1000;
				if (frame.getDataClass() != byte[].class||faceAligned||previewReady||!throttleOk||!initTimeOk) return;
				lastFrameTime = now;
				// A copy, because the camera refills the frame's buffer once process returns, while
				// the detection and the capture below run later.
				byte[] nv21Data = frame.<byte[]>getData().clone();
				int width = frame.getSize().getWidth();
				int height = frame.getSize().getHeight();
				rotationAngle = frame.getRotationToUser();
				final int imageFormat = frame.getFormat();
				InputImage image = InputImage.fromByteArray(nv21Data, width, height, rotationAngle, imageFormat);
				// Detection runs asynchronously, so the later checks work on the copied bytes and
				// on the width, height and format captured in these locals.
				faceDetector.process(image)
					.addOnSuccessListener(faces -> {
						// The overlay is updated with every result, including empty ones, before
						// any face is checked.
						faceOverlay.setFaces(faces, width, height,rotationAngle);
						if(faces!=null&&faces.size()>0){
							// Only the first detected face is checked; any others are ignored.
							Face face = faces.get(0);
							float yaw = face.getHeadEulerAngleY();
							float pitch = face.getHeadEulerAngleX();
							float roll = face.getHeadEulerAngleZ();
							// Alignment is judged against the overlay's current matrix and image
							// size, so it depends on the setFaces call just above.
							boolean aligned = FaceUtils.isAligned(face, faceOverlay.getCurrentMatrix(), faceOverlay.getImageWidth(), faceOverlay.getImageHeight());
							runOnUiThread(()->{
								// Another detection in flight may already have started the capture.
								if (faceAligned) return;
								tv_tip.setVisibility(View.VISIBLE);
								if(!aligned){
									tv_tip.setText("将人脸至于预览中央");
									return ;
								}
								LogUtils.d("pitch:"+pitch);
								// Pitch is checked first, and a frame can only reach the yaw
								// checks with pitch in [5, 14] or exactly 25: pitch 30 saves
								// upImg.jpg, 20 saves upImg1.jpg, 3 asks the user to lift the
								// head, and 10 passes on.
								if (pitch > 25) {
									//仰头太厉害
									tv_tip.setText("请缓慢向下点头");
									upImgFile = FileUtils.getFile(TakePhotoActivity.this, "", "upImg.jpg");
									saveYuvFrame(nv21Data, imageFormat, width, height, upImgFile);
									return;
								} else if (pitch > 14 && pitch < 25) {
									tv_tip.setText("请缓慢向下点头");
									upImg1File = FileUtils.getFile(TakePhotoActivity.this, "", "upImg1.jpg");
									saveYuvFrame(nv21Data, imageFormat, width, height, upImg1File);
									return;
								} else if (pitch < 5) {
									tv_tip.setText("请缓慢抬头");
									return;
								}

								//左右摇头
								if (yaw > 4) {
									tv_tip.setText("请缓慢向左摇头");
									return;
								} else if (yaw < -4) {
									tv_tip.setText("请缓慢向右摇头");
									return;
								}

								//偏头
								if (roll > 6) {
									tv_tip.setText("请缓慢向右倾头");
									return;
								} else if (roll < -6) {
									tv_tip.setText("请缓慢向左倾头");
									return;
								}
								tv_tip.setVisibility(View.GONE);
								// Setting faceAligned before compressing stops later frames from
								// starting a second capture and upload, and the countdown is
								// cancelled so the tap hint does not replace the capture.
								faceAligned = true;
								countdownTimer.cancel();
								// The NV21 bytes are compressed to a full-frame JPEG at quality
								// 100 and decoded back to a Bitmap so a Matrix can be applied.
								YuvImage previewImg = new YuvImage(nv21Data, imageFormat, width, height, null);
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								if (!previewImg.compressToJpeg(new Rect(0, 0, width, height), 100, stream)) {
									return;
								}
								byte[] imageBytes = stream.toByteArray();
								Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

								// 创建一个矩阵对象
								Matrix matrix = new Matrix();
								// The bitmap is rotated by the frame's rotation to the user and
								// then mirrored horizontally about its centre, the same transform
								// saveYuvFrame applies.
								matrix.setRotate(rotationAngle); // 设置旋转角度
								// 使用矩阵进行旋转
								matrix.postScale(-1, 1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2); // 设置水平方向镜像
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
								headImageFile = FileUtils.getFile(TakePhotoActivity.this, "", "head.jpg");
								FileUtils.saveBitmap(bitmap, headImageFile);

								// The preview, progress and upload start only if the saved file
								// exists on disk.
								if (headImageFile != null && (new File(headImageFile.getAbsolutePath())).exists()) {
									iv_face.setImageBitmap(bitmap);
									iv_face.setVisibility(View.VISIBLE);
									showLoadingProgress();
									uploadPhotos(headImageFile.getAbsolutePath());
								}




							});
						}else{
							// With no face found, the hint is hidden until a frame with a face
							// arrives.
							tv_tip.setVisibility(View.GONE);
						}
					})
					.addOnFailureListener(e -> logError(e));

			}

			private void logError(Exception e) {
				LogUtils.d("发生异常");
			}
		});
		// Handles pictures from camera.takePicture, which is only called from a tap on view_pre in
		// tap mode.
		camera.addCameraListener(new CameraListener() {
			@Override
			public void onPictureTaken(PictureResult result) {
				super.onPictureTaken(result);
				result.toBitmap(new BitmapCallback() {
					@SuppressLint({"SetTextI18n", "WrongThread"})
					@Override
					public void onBitmapReady(Bitmap bitmap) {
						Matrix matrix = new Matrix();
						//镜像翻转
						matrix.preScale(-1, 1);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						headImageFile = FileUtils.getFile(TakePhotoActivity.this, "", "head.jpg");
						FileUtils.saveBitmap(bitmap, headImageFile);
						if (headImageFile != null && (new File(headImageFile.getAbsolutePath())).exists()) {
							final File outputDir = FileUtils.getTempDir(TakePhotoActivity.this, null);
							String outputDirPath = outputDir.getAbsolutePath();

							// ignoreBy(50) makes Luban leave files of 50 KB or less uncompressed,
							// and the output goes to the app's temp directory.
							Luban.with(TakePhotoActivity.this)
								.load(headImageFile)
								.ignoreBy(50)
								.setTargetDir(outputDirPath)
								.setCompressListener(new OnCompressListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(File compressFile) {
										// 压缩成功后的操作逻辑
										view_pre.setVisibility(View.GONE);
										tv_tip.setVisibility(View.GONE);
										iv_face.setVisibility(View.VISIBLE);
										Glide.with(context).load(compressFile).into(iv_face);
										// Taps are ignored while this photo is uploaded; onFailure
										// clears the flag again.
										faceAligned = true;
										showLoadingProgress();
										uploadPhotos(compressFile.getAbsolutePath());
									}

									@Override
									public void onError(Throwable e) {
										// 压缩失败后的操作逻辑
										ToastUtils.show(context, "拍照失败，请重新点击拍照");
									}
								}).launch();

						}

					}
				});

			}

		});
	}

	/**
	 * The step argument from the timer is not used; this only swaps the overlay for the tap target
	 * and its hint.
	 */
	private void showTakePhotoHint(long step){
		faceOverlay.setVisibility(View.GONE);
		view_pre.setVisibility(View.VISIBLE);
		tv_tip.setVisibility(View.VISIBLE);
		tv_tip.setText("请点击屏幕拍照");
	}

	/**
	 * Setting previewReady immediately stops frame analysis, and the tap hint follows 500 ms
	 * later.
	 */
	private void enablePreviewHint(long step){
		previewReady = true;
		DelayTimer delayTimer = new DelayTimer();
		delayTimer.schedule(500, step1 -> showTakePhotoHint(step1));
	}

	//检查相机权限 优先进行检查 在代码中直接动态申请
	private void checkCameraPermission(){
		//检查是否已经有该权限
		if (PermissionUtils.hasPermissions(this, permissions)) { // 已经获得权限  
			startCamera();
		}else{//向用户申明需要此权限的原因
			// Cancelling the dialog requests storage and confirming requests the camera; each
			// grant comes back here through requestPermission until both permissions are held.
			PermissionTipDialog dialog = new PermissionTipDialog(this, 2);
			dialog.setBtnClickListener(new OnBtnClickListener() {
				@Override
				public void onBtnCancelClick() {
					dialog.dismiss();
					requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
				}

				@Override
				public void onBtnConfirmClick(int conclusionType) {
					dialog.dismiss();
					requestPermission(Manifest.permission.CAMERA);
				}
			});
			// The dialog can only be closed through one of its two buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Writes a preview frame to outFile with the same JPEG, rotation and mirror steps as the
	 * aligned capture; if JPEG compression fails, nothing is written and no error is reported.
	 */
	private void saveYuvFrame(byte[] nv21Data, int imageFormat, int width, int height, File outFile) {
		YuvImage previewImg = new YuvImage(nv21Data, imageFormat, width, height, null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (!previewImg.compressToJpeg(new Rect(0, 0, width, height), 100, stream)) {
			return;
		}
		byte[] imageBytes = stream.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		// 创建一个矩阵对象
		Matrix matrix = new Matrix();
		matrix.setRotate(rotationAngle); // 设置旋转角度
		// 使用矩阵进行旋转
		matrix.postScale(-1, 1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2); // 设置水平方向镜像
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (outFile != null) FileUtils.saveBitmap(bitmap, outFile);
	}

	@SuppressLint("CheckResult")
	private void requestPermission(String permission){
		// Requests a single permission; when it is granted, the camera starts if all permissions
		// are now held, and otherwise the dialog is shown again for the remaining one.
		RxPermissions rxPermissions = new RxPermissions(this);
		//开始请求权限
		rxPermissions
			.requestEach(permission)
			.subscribe(new Consumer<Permission>() {
				@Override
				public void accept(Permission permission) throws Exception {

					if (permission.granted){//权限申请成功
						if (PermissionUtils.hasPermissions(TakePhotoActivity.this, permissions)) {
							startCamera();
						}else{
							checkCameraPermission();//里面是否继续申请摄像头权限。
						}
					}else if (permission.shouldShowRequestPermissionRationale) {//被拒绝，但仍可再次申请
						ToastUtils.show(context, "您已禁止该权限");
					}else {
						ToastUtils.show(context, "权限申请失败，已被您禁止开启该权限,请前往手机设置界面手动开启");
					}
				}
			});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_take_photo;
	}

	@Override
	protected void initImmersionBar() {
		ImmersionBar.with(this)
				.titleBar(R.id.rv_title)
				.init();
	}

	@Override
	protected boolean isImmersionEnabled() {
		return true;
	}

	@Override
	public void initData(Bundle bundle) {
		batchNo = getIntent().getStringExtra("batchNo");
		showStatus = getIntent().getStringExtra("showStatus");
		fromType = getIntent().getIntExtra("fromType", 0);
		if (fromType == 1) {
			tv_skip.setVisibility(View.GONE);
		}
		// The countdown and the animator are created before checkCameraPermission, because
		// startCamera runs at once when permissions are already held and schedules the countdown.
		countdownTimer = new DelayTimer();
		progressAnimator = ValueAnimator.ofInt(0, 100);

		checkCameraPermission();

		FaceDetectorOptions opts = new FaceDetectorOptions.Builder()
			.setLandmarkMode(2)
			.setContourMode(2)
			.setClassificationMode(2)
			.enableTracking()
			.build();

		// Frames are only passed to this detector once more than two seconds have passed since
		// startCamera.
		faceDetector = FaceDetection.getClient(opts);
	}

	@OnClick({R.id.img_back, R.id.tv_skip,R.id.view_pre})
	public void btnClick(View v) {
		int id = v.getId();
		if (id == R.id.img_back) {
			finish();
		} else if (id == R.id.tv_skip) {
			// Skip goes straight to the monitor screen with the same extras and request code 3010
			// as a successful upload.
			Intent intentMonitor = new Intent(context, SleepMonitorActivity.class);
			intentMonitor.putExtra("userName", sessionManager.getUsername());
			intentMonitor.putExtra("batchNo", batchNo);
			intentMonitor.putExtra("showStatus", showStatus);
			startActivityForResult(intentMonitor, 3010);
		}else if(id == R.id.view_pre){
			// A tap does nothing until auto-detection has stopped. It is also ignored while an
			// aligned frame capture or a tapped photo is being processed.
			if(!previewReady)return;
			if (!faceAligned) {
				camera.takePicture();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the monitor screen is passed back to this activity's caller before
		// it closes; any other result keeps the capture screen open.
		if (requestCode == 3010 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The camera, animator, detector and countdown are all released here, so no timer callback
		// or frame analysis outlives the activity.
		super.onDestroy();
		if (camera != null) {
			camera.destroy();
		}
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
		faceDetector.close();
		countdownTimer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is closed whenever the screen is hidden, and the progress overlay is hidden
		// with it.
		if (camera != null) {
			camera.close();
		}
		lv_progress.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is reopened only if startCamera has run, so returning before permissions are
		// granted does not open it.
		if (cameraOpened && camera != null) {
			camera.open();
		}
	}

	private void startCountdown() {
		// 15秒后停止自动检测，改为点击屏幕拍照
		countdownTimer.schedule(15000, this::enablePreviewHint);
	}


}
