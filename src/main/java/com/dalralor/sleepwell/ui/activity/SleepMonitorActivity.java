/*
 * Runs one sleep-monitoring session. After permissions are granted and a start request succeeds,
 * it records microphone audio into PCM files and feeds each buffer to a native detection library.
 * The file is switched every 30 seconds, and finished files queue in pendingFiles to be appended,
 * in order, to one object in OSS storage; each append fetches a fresh temporary token and advances
 * uploadPosition. Every hour, and once more when recording stops, wave and turn data from the
 * native library are put as a JSON object and a notice call reports it, with isEnd telling the two
 * apart. The final notice leads to an end-session request, after which the activity posts an
 * event, may open the report page and finishes.
 */
package com.dalralor.sleepwell.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.AppendObjectRequest;
import com.alibaba.sdk.android.oss.model.AppendObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.SecurityTokenEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.service.NotificationService;
import com.dalralor.sleepwell.utils.AudioDataUtils;
import com.dalralor.sleepwell.utils.DateUtils;
import com.dalralor.sleepwell.utils.FileUtils;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.TimerUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.utils.network.NetStateChangeReceiver;
import com.dalralor.sleepwell.utils.network.NetworkListener;
import com.dalralor.sleepwell.utils.network.NetworkType;
import com.dalralor.sleepwell.widget.LongClickProgressView;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.dalralor.sleepwell.widget.dialog.TwoBtnTipDialog;
import com.dalralor.sleepwell.widget.record.AudioMngHelper;
import com.dalralor.sleepwell.widget.record.AudioRecorder;
import com.dalralor.sleepwell.widget.record.AudioTracker;
import com.dalralor.sleepwell.widget.record.JnaNanovoice;
import com.dalralor.sleepwell.widget.record.RecordStreamListener;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Registers itself as the network listener and as the recorder's stream listener, which calls
 * recordOfByte. Through CustomAdapt it also supplies screen-adaptation values.
 */
public class SleepMonitorActivity extends BaseActivity implements NetworkListener, RecordStreamListener, CustomAdapt {

    private String action_query = "[|action:get_parameters|get_snore_curr_value:?|get_snore_count:?|get_snore_start_time_list:?|get_snore_end_time_list:?|get_apnea_count:?|get_apnea_start_time_list:?|get_apnea_end_time_list:?|get_turn_count:?|get_turn_curr_value:?|get_turn_time_list:?|get_run_time:?|]";

    /**
     * Stream for the current PCM file. startRecording opens it, the 30-second timer swaps it for a
     * new file, and stopRecording closes it; recordOfByte writes each buffer to whichever stream
     * it holds at the time.
     */
    private FileOutputStream recordOutputStream = null;
    private File recordFile = null;

    /**
     * initData creates one so the stopTimer call in onDestroy has an object even when monitoring
     * never started; startRecording replaces it with a fresh instance.
     */
    private TimerUtils timerScheduler;
    /**
     * Paths of finished PCM files waiting to be appended, oldest first. A path leaves the list
     * only after its append succeeds.
     */
    private List<String> pendingFiles = new ArrayList<>();

    /**
     * True from startRecording until stopRecording. It decides the back-press behaviour, whether
     * onDestroy stops the session, and the isEnd flag sent in each notice.
     */
    private boolean recording = false;
    private String userName;
    private String batchNo;

    /**
     * Timestamp set once when permissions are granted. It is sent with the start request and names
     * both the appended PCM object and the JSON summary, so all uploads of one session share the
     * same keys.
     */
    private String recordName;
    /**
     * Still unset when the start request is made, which ignores it. stopRecording sets it to a
     * timestamp just before the end-session request that carries it.
     */
    private String segmentName;

    private AudioRecorder audioRecorder;
    private AudioTracker audioTracker;
    private AudioMngHelper audioMngHelper;

    private String turnThreshold;
    private String snoreThreshold;
    /**
     * Full command last sent to the native library through SetParameters.
     */
    private String parameterCommand;
    /**
     * Default time zone ID captured in initData and sent with the start request.
     */
    private String timeZoneId;

    private StringBuffer logBuffer = new StringBuffer();
    private double[] waveBuffer;
    private int bufferSize = 10;
    private int waveCount = 0;
    private String currentRecordTime;

    private TwoBtnTipDialog networkDialog;
    /**
     * Index passed to GetWaveData and GetTurnData; nothing in this class changes it from 0.
     */
    private int sessionIndex = 0;

    @BindView(R.id.tv_record_time)
    Chronometer mChronometer;

    @BindView(R.id.lv_recording)
    LinearLayout lv_recording;

    @BindView(R.id.lv_un_record)
    LinearLayout lv_un_record;

    @BindView(R.id.btn_long_click_finish)
    LongClickProgressView longClickProgressView;

    /**
     * Holds the latest OSS task, whether an append or a put; each new upload overwrites the
     * reference.
     */
    private OSSAsyncTask uploadTask;
    private boolean segmentStarted = false;
    /**
     * Set while a PCM append is being prepared or is in flight; stopRecording reads it to avoid
     * starting a second upload chain.
     */
    private boolean uploading;
    /**
     * Whole hours elapsed, updated on each chronometer tick. It gates the report page in
     * onSubmitSuccess and picks the warning shown by the long-click finish control.
     */
    private int hoursElapsed = 0;
    /**
     * Byte offset for the next append to the session's PCM object. It starts at 0 and only a
     * successful append moves it.
     */
    private long uploadPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_monitor;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // batchNo is sent with the start, end and notice requests and is put into the report page
        // URL.
        userName = getIntent().getStringExtra("userName");
        batchNo = getIntent().getStringExtra("batchNo");

        audioRecorder = AudioRecorder.getInstance();
        audioTracker = new AudioTracker();
        audioTracker.readAudioData(this);

        timerScheduler = new TimerUtils();
        audioMngHelper = new AudioMngHelper(this);

        waveBuffer = new double[bufferSize];
        timeZoneId = TimeZone.getDefault().getID();

        // The listener is added before the receiver is registered, so the first broadcast already
        // reaches onNetworkChanged or onNetworkUnavailable.
        NetStateChangeReceiver.addListener(this);
        NetStateChangeReceiver.register(this);
        initNetworkDialog();
        setupLongClickFinish();
    }

    private void initNetworkDialog() {
        networkDialog = new TwoBtnTipDialog(this, "当前未检测到网络，无法进行睡眠监测,是否前往设置？", "取消", "去设置");
        // The confirm button opens the system wireless settings; the cancel callback adds no
        // action of its own.
        networkDialog.setBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnCancelClick() {}

            @Override
            public void onBtnConfirmClick(int position) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        // Back presses and outside touches cannot close the dialog. onNetworkChanged dismisses it
        // once any network returns.
        networkDialog.setCancelable(false);
        networkDialog.setCanceledOnTouchOutside(false);
    }

    @OnClick({R.id.tv_start_record})
    public void btnClick(View view) {
        if(view.getId()== R.id.tv_start_record){
            // Every tap re-initializes the native algorithm and sends the parameters before
            // permissions are requested, so this happens even if the user then denies them.
            JnaNanovoice.INSTANCE.InitAlgorithm();
            snoreThreshold = "14000";
            turnThreshold = "0.08";
            // The command is pipe-separated key:value pairs framed by "[|" and "|]". Only the
            // snore and turn thresholds come from fields; every other value is fixed in the
            // string.
            parameterCommand = "[|action:set_parameters|set_snore_threshold:" + snoreThreshold
                    + "|set_snore_time_max:5|set_snore_time_min:0.3|set_snore_interval_time_min:1|set_apnea_threshold:8000|set_apnea_time_max:10|set_apnea_time_min:3|set_turn_time_max:10|set_turn_time_min:0.1|set_turn_threshold:"
                    + turnThreshold + "|]";
            JnaNanovoice.INSTANCE.SetParameters(parameterCommand);
            requestPermissions();
        }
    }

    private void requestPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits one Boolean for the whole request, and it is true only when all
        // three permissions are granted.
        rxPermission.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            // Recording does not begin here: request type 0 asks the server to start the session,
            // and only its success calls startRecording.
            recordName = DateUtils.currentDateTimeString();
            requestRecordSession(recordName, segmentName, timeZoneId, 0);
        } else {
            // On denial nothing is started and recordName stays as it was.
            ToastUtils.showToast(context, "需开启读取录音和sd卡权限");
        }
    }

    /**
     * Called only from a successful start request. Any exception in the try block is printed and
     * skips the remaining steps, so the UI is switched only when the file, the recorder and the
     * timers are all set up.
     */
    private void startRecording() {
        timerScheduler = new TimerUtils();
        recording = true;
        segmentStarted = false;
        // The millisecond timestamp names the current PCM file. FileUtils.getPcmFilePath is called
        // again later with the same value to find that file.
        currentRecordTime = System.currentTimeMillis() + "";
        try {
            LogUtils.d("timeZoom:" + timeZoneId);
            String filePath = FileUtils.getPcmFilePath(currentRecordTime);
            File file = new File(filePath);
            // The output stream is opened before the recorder starts, so the first recordOfByte
            // call already has a target.
            recordOutputStream = new FileOutputStream(file);
            audioRecorder.createDefaultAudio(currentRecordTime);
            // Passing this makes the recorder deliver audio through recordOfByte.
            audioRecorder.startRecord(this);
            audioTracker.createAudioTrack();
            audioTracker.startPlay();
            audioMngHelper.setVoice100(40);
            scheduleTimers();
            startChronometer();
            lv_un_record.setVisibility(View.GONE);
            lv_recording.setVisibility(View.VISIBLE);
            Intent serviceIntent = new Intent(this, NotificationService.class);
            // Android O and later require startForegroundService for this service; earlier
            // versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops capture, queues the last file for upload and sends the final summary. That summary
     * eventually triggers the end-session request and finishes the activity.
     */
    private void stopRecording() {
        // Cleared first so that notifyUploadComplete, which runs later, sends isEnd "1" for the
        // final summary.
        recording = false;
        segmentStarted = false;
        audioRecorder.stopRecord();
        try {
            // Closing the stream makes the last file complete before it is queued below.
            recordOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        audioTracker.release();
        // Stops all three timers started by scheduleTimers, so no rotation can enqueue another
        // file after this point.
        timerScheduler.stopTimer();
        waveBuffer = new double[bufferSize];
        waveCount = 0;
        stopService(new Intent(SleepMonitorActivity.this, NotificationService.class));
        mChronometer.stop();
        segmentName = DateUtils.currentDateTimeString();
        // currentRecordTime still names the file opened at the last rotation (or at start), which
        // is the file just closed.
        String finalFilePath = FileUtils.getPcmFilePath(currentRecordTime);
        pendingFiles.add(finalFilePath);
        // An upload is started here only if none is in flight; one in flight goes on to this file
        // when it succeeds. The rotation timer starts one unconditionally.
        if (!uploading) {
            uploadNextSegment();
        }
        try {
            String wave = JnaNanovoice.INSTANCE.GetWaveData(sessionIndex);
            String turn = JnaNanovoice.INSTANCE.GetTurnData(sessionIndex);
            // Request type 1 shows a progress dialog and chains on to the end-session request once
            // the summary is stored.
            fetchUploadCredentials(wave, turn, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recordOfByte(byte[] data, int begin, int end, int sampleRate) {
        // Runs before both the native append and the file write, which use the same array.
        AudioDataUtils.process(data);
        JnaNanovoice.INSTANCE.AppendWaveData(data, end);
        try {
            recordOutputStream.write(data);
            recordOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts three timers on timerScheduler, with 100, 30 000 and 3 600 000 ms passed to
     * startTimer. One stopTimer call in stopRecording or onDestroy ends all of them.
     */
    private void scheduleTimers() {
        timerScheduler.startTimer(100, new TimerUtils.TickListener() {
            @Override
            public void onTick(long tick) {
                // Runs native detection on the audio appended so far.
                JnaNanovoice.INSTANCE.DetectionWave();
            }
        });
        timerScheduler.startTimer(1000 * 30, new TimerUtils.TickListener() {
            @Override
            public void onTick(long tick) {
                String filePath = FileUtils.getPcmFilePath(currentRecordTime);
                // The path of the file still being written is queued first, and then
                // currentRecordTime moves on to name the next file.
                pendingFiles.add(filePath);
                currentRecordTime = System.currentTimeMillis() + "";
                File nextFile = new File(FileUtils.getPcmFilePath(currentRecordTime));
                try {
                    // The new stream is assigned before the old one is closed, so later
                    // recordOfByte writes go to the new file rather than to a closed stream.
                    FileOutputStream previous = recordOutputStream;
                    recordOutputStream = new FileOutputStream(nextFile);
                    previous.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploadNextSegment();
            }
        });
        timerScheduler.startTimer(1000* 60 * 60, new TimerUtils.TickListener() {
            @Override
            public void onTick(long tick) {
                // The hourly summary uses request type 0: no progress dialog, the same JSON key is
                // overwritten, and the notice carries isEnd "0" while recording.
                String wave = JnaNanovoice.INSTANCE.GetWaveData(sessionIndex);
                try {
                    String turn = JnaNanovoice.INSTANCE.GetTurnData(sessionIndex);
                    fetchUploadCredentials(wave, turn, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Type 0 is the start request (batch, record name and time zone) and type 1 is the end request
     * (batch and segment name); any other value returns without a call.
     */
    private void requestRecordSession(String recordName, String segmentName, String timeZone, int requestType) {
        Observable apiCall = null;

        if (requestType == 0) {
            apiCall = HttpClientManager.getInstance()
                    .createCachedService(SleepWellApi.class)
                    .uploadSleepStart(batchNo, recordName, timeZone);
        } else if (requestType == 1) {
            apiCall = HttpClientManager.getInstance()
                    .createCachedService(SleepWellApi.class)
                    .uploadSleepEnd(batchNo, segmentName);
        }

        if (apiCall == null) return;

        // bindActivityLifecycle ties the subscription to this activity.
        apiCall.compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new ResponseObserver(this, "") {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        if (requestType == 0) {
                            startRecording();
                        } else if (requestType == 1) {
                            // The event carries the code 10007 for other subscribers before the
                            // activity closes.
                            EventBus.getInstance().post(new CodeEvent(10007));
                            onSubmitSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable e) {
                        // A failure only shows a toast. For type 0 recording never starts; for
                        // type 1 the activity stays open.
                        ToastUtils.showToast(context, e.getErrorMsg());
                    }
                });
    }

    /**
     * The report page opens only after at least one whole hour. With under an hour no report is
     * shown, but RESULT_OK is still set and the activity finishes.
     */
    private void onSubmitSuccess() {
        ToastUtils.showToast(context, "提交成功");
        if (hoursElapsed >= 1) {
            Intent intent = new Intent(context, SleepWellWebviewActivity.class);
            intent.putExtra("title", "");
            // batchNo is put into the query string of the report page URL.
            intent.putExtra("url", "http://app.example/#/report/reportwait?batchNo=" + batchNo);
            startActivity(intent);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Uploads only the head of pendingFiles, with a fresh token each time. A success goes on with
     * the next queued file, so files left by a failure or queued meanwhile follow it.
     */
    public void uploadNextSegment() {
        uploading = true;
        if (pendingFiles.size() == 0) return;
        // The head path is read now but removed only in the append success callback, so a file
        // whose append fails stays first for the next call.
        final String currentFilePath = pendingFiles.get(0);
        Observable<BaseResponse<SecurityTokenEntity>> observable = HttpClientManager.getInstance()
                .createCachedService(SleepWellApi.class).getSecurityToken();
        observable.compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new GenericObserver<SecurityTokenEntity>(this) {
                    @Override
                    public void onSuccess(SecurityTokenEntity data) {
                        if (data == null) return;
                        if (data.getCredentials() == null) return;
                        final SecurityTokenEntity.SecurityToken credentialsBean = data.getCredentials();
                        if (credentialsBean != null) {
                            uploadSegment(credentialsBean, currentFilePath);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable e) {
                        uploading = false;
                        ToastUtils.showToast(context, e.getErrorMsg());
                    }
                });
    }

    /**
     * Builds a new OSS client from the temporary credentials for each file and appends that file's
     * bytes at uploadPosition.
     */
    private void uploadSegment(SecurityTokenEntity.SecurityToken credentialsBean, String filePath) {
        uploading = true;
        String accessKeyId = credentialsBean.getAccessKeyId();
        String accessKeySecret = credentialsBean.getAccessKeySecret();
        String securityToken = credentialsBean.getSecurityToken();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration config = new ClientConfiguration();
        // 15-second connect and socket timeouts, up to 5 concurrent requests and one automatic
        // retry; uploadSummaryJson uses the same settings.
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        config.setMaxConcurrentRequest(5);
        config.setMaxErrorRetry(1);

        // A system property can override the endpoint; otherwise the default is used.
        String endpoint = System.getProperty("sleepwell.oss.endpoint", "https://oss-cn-beijing.aliyuncs.com");
        String bucketName = "example-bucket";
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, config);
        // One object per session: every file is appended to the same key, so the object holds the
        // session's PCM files in upload order.
        String objectKey = sessionManager.getUserId() + "_" + recordName + ".pcm";
        AppendObjectRequest append = new AppendObjectRequest(bucketName, objectKey, filePath);
        append.setPosition(uploadPosition);
        uploadTask = oss.asyncAppendObject(append, new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
            @Override
            public void onSuccess(AppendObjectRequest request, AppendObjectResult result) {
                onAppendSucceeded(request, result);
            }

            @Override
            public void onFailure(AppendObjectRequest request, ClientException clientException, ServiceException serviceException) {
                onAppendFailed(request, clientException, serviceException);
            }

            private void onAppendSucceeded(AppendObjectRequest request, AppendObjectResult result) {
                // The next append starts where this one ended. For example, appending a 960
                // 000-byte file at position 0 returns 960 000, and the next file goes there.
                uploadPosition = result.getNextPosition();
                uploading = false;
                // The local file is deleted before its path leaves the queue. remove(Object) drops
                // the first equal path.
                FileUtils.deleteFile(filePath);
                pendingFiles.remove(filePath);
                LogUtils.d("上传成功:" + objectKey + "..下次追加的位置：" + uploadPosition);
                if (pendingFiles.size() > 0) {
                    uploadNextSegment();
                }
            }

            private void onAppendFailed(AppendObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The path stays queued and uploadPosition is unchanged, so the next call retries
                // the same file at the same offset.
                uploading = false;
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    LogUtils.d("ErrorCode", serviceException.getErrorCode());
                    LogUtils.d("RequestId", serviceException.getRequestId());
                    LogUtils.d("HostId", serviceException.getHostId());
                    LogUtils.d("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * With requestType 1 a progress dialog is shown. It is hidden on each failure path here and in
     * uploadSummaryJson, when there is no wave data, and after the notice call on success.
     */
    private void fetchUploadCredentials(String wave, String turn, int requestType) {
        // Only the final summary (type 1) shows progress; the hourly one runs silently.
        if (requestType == 1) {
            showProgress("");
        }
        Observable<BaseResponse<SecurityTokenEntity>> observable = HttpClientManager.getInstance().
                createCachedService(SleepWellApi.class).getSecurityToken();
        observable.compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new GenericObserver<SecurityTokenEntity>(this) {
                    @Override
                    public void onSuccess(SecurityTokenEntity data) {
                        if (data == null) return;
                        if (data.getCredentials() == null) return;
                        final SecurityTokenEntity.SecurityToken credentialsBean = data.getCredentials();
                        if (credentialsBean != null) {
                            uploadSummaryJson(credentialsBean, wave, turn, requestType);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable e) {
                        ToastUtils.showToast(context, e.getErrorMsg());
                        if (requestType == 1) {
                            hideProgress();
                        }
                    }
                });
    }

    private void uploadSummaryJson(SecurityTokenEntity.SecurityToken credentialsBean, String wave, String turn, int requestType) {
        // An empty wave string means nothing is uploaded and no notice is sent; the final summary
        // still goes on to the end-session request.
        if (StringUtils.isEmpty(wave)) {
            if (requestType == 1) {
                hideProgress();
                requestRecordSession(recordName, segmentName, timeZoneId, requestType);
            }
            return;
        }
        String accessKeyId = credentialsBean.getAccessKeyId();
        String accessKeySecret = credentialsBean.getAccessKeySecret();
        String securityToken = credentialsBean.getSecurityToken();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000);
        config.setSocketTimeout(15 * 1000);
        config.setMaxConcurrentRequest(5);
        config.setMaxErrorRetry(1);

        String endpoint = System.getProperty("sleepwell.oss.endpoint", "https://oss-cn-beijing.aliyuncs.com");
        String bucketName = "example-bucket";
        OSS oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, config);
        // The JSON holds the native wave data as waves and the turn data as moves.
        JsonRequestParameter parameters = new JsonRequestParameter();
        parameters.setWaves(wave);
        parameters.setMoves(turn);
        Log.e("tag", "json:" + parameters.toJson());
        LogUtils.d("json:" + parameters.toJson());
        byte[] data = parameters.toJson().getBytes();

        // The same key is used on every call, so each hourly or final put replaces the previous
        // summary for this session.
        String objectKey = "waves/" + sessionManager.getUserId() + "_" + recordName + ".json";
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, data);

        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                onPutSucceeded(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                onPutFailed(request, clientException, serviceException);
            }

            private void onPutSucceeded(PutObjectRequest request, PutObjectResult result) {
                LogUtils.d("上传成功。。。。。。。。。。。");
                // Once the JSON is stored, the server is told about it through the notice call.
                notifyUploadComplete(requestType);
            }

            private void onPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogUtils.d("出现异常。。。。。。。。。。。");
                // For type 1 a failed put only hides progress; no end-session request follows.
                if (requestType == 1) {
                    hideProgress();
                }
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Reports the stored summary with batchNo, a file name built from the user ID and recordName,
     * and isEnd. For example, an hourly run while recording sends "0", and the final run after
     * stopRecording sends "1".
     */
    private void notifyUploadComplete(int requestType) {
        JsonRequestParameter params = new JsonRequestParameter();
        String objectKey = sessionManager.getUserId() + "_" + recordName + ".json";
        String isEnd = recording ? "0" : "1";
        params.setBatchNo(batchNo);
        params.setFileName(objectKey);
        params.setIsEnd(isEnd);

        MediaType jsonType = MediaType.parse("application/json");
        // The body is sent as application/json, built from the parameter object's toJson output.
        RequestBody body = RequestBody.create(jsonType, params.toJson());
        HttpClientManager.getInstance()
                .createCachedService(SleepWellApi.class)
                .uploadNoticeInfo(body)
                .compose(RxLifecycleHelper.bindActivityLifecycle(this))
                .subscribe(new ResponseObserver(SleepMonitorActivity.this) {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // Only the final notice goes on to the end-session request; an hourly
                        // notice ends here.
                        if (requestType == 1) {
                            hideProgress();
                            requestRecordSession(recordName, segmentName, timeZoneId, requestType);
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable e) {
                        ToastUtils.showToast(context, e.getErrorMsg());
                        if (requestType == 1) {
                            hideProgress();
                        }
                    }
                });
    }

    /**
     * On each tick the displayed text is rebuilt from wall-clock time. For example, 3 725 000 ms
     * elapsed gives hours 1, remainder 125 000, minutes 2, minuteRemainder 5 000 and seconds 5, so
     * "01:02:05" is shown and hoursElapsed becomes 1.
     */
    private void startChronometer() {
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long elapsed = System.currentTimeMillis() - chronometer.getBase();
                int hours = (int) (elapsed / (60 * 60 * 1000));
                long remainder = elapsed - hours * (60 * 60 * 1000);

                // The cast applies to remainder before the division; remainder is always below 3
                // 600 000, so it fits in an int.
                int minutes = (int) remainder / (60 * 1000);
                long minuteRemainder = remainder - minutes * (60 * 1000);
                int seconds = (int) (minuteRemainder / 1000);

                String hourText = (hours < 10 ? "0" + hours : hours + "");
                String minuteText = (minutes < 10 ? "0" + minutes : minutes + "");
                String secondText = (seconds < 10 ? "0" + seconds : seconds + "");
                String timeString = hourText + ":" + minuteText + ":" + secondText;
                hoursElapsed = hours;
                // Ends the session automatically when the formatted time reaches twelve hours.
                if ("12:00:00".equals(timeString)) {
                    stopRecording();
                }
                // The text set here replaces the chronometer's own display on every tick.
                mChronometer.setText(timeString);
            }
        });
        // The base is wall-clock milliseconds to match the subtraction in the tick listener above.
        mChronometer.setBase(System.currentTimeMillis());
        mChronometer.start();
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    protected void onDestroy() {
        // Timers are stopped before a possible stopRecording, so no tick runs during teardown.
        timerScheduler.stopTimer();
        if (recording) {
            // Closing the screen mid-session still queues the last file and sends the final
            // summary.
            stopRecording();
        }
        NetStateChangeReceiver.removeListener(this);
        NetStateChangeReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While recording, back always shows the four-hour warning whatever the elapsed time; when
        // idle it just finishes.
        if (recording) {
            showExitDialog("当前睡眠监测低于4小时，确定结束本次检测，数据可能失真。确定退出？");
        } else {
            finish();
        }
    }

    /**
     * onBtnCancelClick ends the session through stopRecording, while onBtnConfirmClick only
     * dismisses the dialog and recording continues.
     */
    private void showExitDialog(String message) {
        final TwoBtnTipDialog dialog = new TwoBtnTipDialog(this, message, "确定", "继续");
        dialog.setBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnCancelClick() {
                dialog.dismiss();
                stopRecording();
            }

            @Override
            public void onBtnConfirmClick(int position) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
        // Any network change, of whatever type, dismisses the no-network dialog.
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    @Override
    public void onNetworkUnavailable() {
        // Returns early so an already visible dialog is not shown a second time.
        if (networkDialog != null && networkDialog.isShowing()) {
            return;
        }
        networkDialog.show();
    }

    private void setupLongClickFinish() {
        longClickProgressView.setRingColor(Color.parseColor("#FF0000"));

        longClickProgressView.setOnLongClickStateListener(new LongClickProgressView.OnLongClickStateListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish() {
                // The warning depends on whole hours elapsed. For example, 2 h 30 min gives
                // hoursElapsed 2 and the under-four-hours warning, while 4 h or more stops the
                // session with no dialog.
                if (hoursElapsed < 1) {
                    showExitDialog("当前睡眠监测低于1小时，确定结束本次检测后，不记录监测报告。确定退出？");
                } else if (hoursElapsed >= 1 && hoursElapsed < 4) {
                    showExitDialog("当前睡眠监测低于4小时，确定结束本次检测，数据可能失真。确定退出？");
                } else {
                    stopRecording();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize scales layouts against a design height of 780 dp.
        return 780;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
