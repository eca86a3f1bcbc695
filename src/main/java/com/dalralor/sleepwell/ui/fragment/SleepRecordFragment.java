/*
 * Shows a summary of the latest sleep-monitoring record and starts new monitoring sessions.
 * initData fits the title bar under the status bar, loads the latest record for a logged-in user
 * and subscribes to CodeEvent broadcasts, where code 10007 reloads the record. Clicks send a
 * logged-out user through the privacy dialog to LoginActivity. For a logged-in user, the
 * questionnaire entries open a web page. The monitor entries request storage and camera
 * permissions, then register a session on the server with the device brand, model and app version,
 * and open DetectionReminderActivity with the batch number the server returns.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.model.SleepMonitorEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.ui.activity.DetectionReminderActivity;
import com.dalralor.sleepwell.ui.activity.LoginActivity;
import com.dalralor.sleepwell.ui.activity.SleepWellWebviewActivity;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.DateUtils;
import com.dalralor.sleepwell.utils.DeviceUtils;
import com.dalralor.sleepwell.utils.DialogUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so screen-size adaptation uses the design size given below instead of the
 * app-wide setting.
 */
public class SleepRecordFragment extends BaseFragment implements CustomAdapt {
    //顶部工具栏
    @BindView(R.id.lv_head)
    LinearLayout lv_head;
    @BindView(R.id.lv_content)
    LinearLayout lv_content;

    @BindView(R.id.lv_no_lately_data)
    LinearLayout lv_no_lately_data;
    @BindView(R.id.lv_lately_data)
    LinearLayout lv_lately_data;

    @BindView(R.id.tv_record_days)
    TextView tv_record_days;
    @BindView(R.id.tv_lately_record)
    TextView tv_lately_record;

    private Disposable disposable;

    /**
     * Holds the batch number from the last successful initTape call; it is also passed on to
     * DetectionReminderActivity.
     */
    private String batchNo;
    private boolean isAgreePrivacy;

    /**
     * Paired with isBaseOnWidth returning false, layouts are scaled so that 670 dp fills the
     * screen height.
     */
    @Override
    public float getSizeInDp() {
        //设计稿的高度(单位为dp)
        return 670;
    }

    @Override
    public boolean isBaseOnWidth() {
        //是否以宽为基准 默认为true 这里false 则以高为基准
        return false;
    }

    @Override
    public void initData() {
        initTitleBar();
        // Returns early for a logged-out user, so the record panels keep the visibility set in the
        // layout.
        loadSleepRecord();

        disposable = EventBus.getInstance().subscribe(CodeEvent.class, this::onCodeEvent, SleepRecordFragment::logError);

    }

    private void onCodeEvent(CodeEvent event) throws Exception {
        // Only code 10007 triggers a reload here; other codes are ignored.
        if (event.getCode() == 10007) {
            loadSleepRecord();
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private void initTitleBar() {
        ImmersionBar.setTitleBar(activity, lv_head);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast requires lv_content to sit inside a LinearLayout, otherwise it throws.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_content.getLayoutParams();
            params.bottomMargin = ImmersionBar.getStatusBarHeight(activity);
            lv_content.setLayoutParams(params);
        }
    }

    /**
     * 请求最近的睡眠监测记录
     */
    private void loadSleepRecord() {
        if (!userManager.isLogin()) {
            return;
        }
        HttpClientManager.getInstance()
                .createCachedService(SleepWellApi.class)
                .getSleepMonitor()
                .compose(RxLifecycleHelper.bindLifecycle(context))
                .subscribe(new GenericObserver<SleepMonitorEntity>(activity) {

                    @Override
                    public void onSuccess(SleepMonitorEntity value) {
                        // value may be null; showRecordSummary then shows the no-data panel.
                        showRecordSummary(value);
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        // Shows the server's error message as a toast and leaves the panels as
                        // they were.
                        ToastUtils.showToast(context, throwable.getErrorMsg());
                    }
                });
    }

    private void showRecordSummary(SleepMonitorEntity entity) {
        if (entity != null) {
            // The count is placed between two string resources, so a count of 5 gives prefix + "5"
            // + suffix.
            String recordDays = getResources().getString(R.string.smjc_jc_txt) + entity.getCount() + getResources().getString(R.string.day_txt);
            tv_record_days.setText(recordDays);

            // The start is shown with date and minutes, the end with hours and minutes only,
            // joined as "start - end".
            String startDay = DateUtils.convertDateFormat(entity.getStartTime(), "yyyy.MM.dd HH:mm");
            String endTime = DateUtils.convertDateFormat(entity.getEndTime(), "HH:mm");

            String preRecord = getResources().getString(R.string.lately_record_txt);
            tv_lately_record.setText(preRecord + startDay + " - " + endTime);

            //显示近期记录
            lv_no_lately_data.setVisibility(View.GONE);
            // Exactly one of the two panels is visible after either branch.
            lv_lately_data.setVisibility(View.VISIBLE);
        } else {
            //显示没监测数据
            lv_no_lately_data.setVisibility(View.VISIBLE);
            lv_lately_data.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.tv_sleep_question, R.id.tv_start_monitor, R.id.tv_sleep_question2
            , R.id.lv_start_monitor, R.id.lv_start_monitor2})
    public void btnClick(View view) {
        // The login check comes before the switch, so a logged-out user is sent to login whichever
        // view was tapped.
        boolean isLogin = userManager.isLogin();
        userManager.getBoolean("NO_DETECTION_REMINDER");
        isAgreePrivacy = userManager.getBoolean("isAgreePrivacyPolicy");
        // One Intent serves every branch; the dialog callback captures it and fills in the target
        // class only when confirmed.
        Intent intent = new Intent();
        if (!isLogin) {
            if (!isAgreePrivacy) {
                //提示协议内容
                DialogUtils.showPrivacyPolicyDialog(getActivity(), new OnBtnClickListener() {
                    @Override
                    public void onBtnConfirmClick(int tag) {
                        // Stored before opening the login page so later taps skip the dialog.
                        userManager.putBoolean("isAgreePrivacyPolicy", true);
                        intent.setClass(context, LoginActivity.class);
                        startActivityForResult(intent, 3001);
                    }

                    @Override
                    public void onBtnCancelClick() {

                    }
                });

            } else {
                //直接通过登录页面
                intent.setClass(context, LoginActivity.class);
                startActivityForResult(intent, 3001);
            }
            // Prevents the switch from running while the user is logged out.
            return;
        }

        // Both questionnaire views open the same page; the three monitor views fall through to
        // default.
        switch (view.getId()) {
            case R.id.tv_sleep_question:
            case R.id.tv_sleep_question2:
                //点击问卷页面
                intent.setClass(context, SleepWellWebviewActivity.class);
                intent.putExtra("url", "http://app.example/#/questionnaire/healthSleep");
                intent.putExtra("title", "睡眠问卷");
                startActivity(intent);
                break;

            default:
                requestPermissions();
                break;
        }

    }

    /**
     * 权限获取检测 提交机型信息
     */
    private void requestPermissions() {
        // The remark is brand and model joined by one space.
        String remark = DeviceUtils.getBrand() + " " + DeviceUtils.getModel();
        // RxPermissions' request emits a single true only when all three permissions are granted,
        // otherwise false.
        new RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA)
                .subscribe(granted -> startDetection(remark, granted));
    }

    private void startDetection(String remark, Boolean granted) throws Exception {
        // Only when every permission was granted is a session registered with the server.
        if (granted) {
            HttpClientManager.getInstance()
                    .createCachedService(SleepWellApi.class)
                    .initTape("1", remark, AppUtils.getVersionName(context))
                    .compose(RxLifecycleHelper.bindLifecycle(activity))
                    .subscribe(new GenericObserver<String>(activity, "") {

                        @Override
                        public void onSuccess(String value) {
                            // The returned string is kept and handed to DetectionReminderActivity
                            // as the "batchNo" extra.
                            batchNo = value;
                            Intent intent = new Intent(context, DetectionReminderActivity.class);
                            intent.putExtra("batchNo", batchNo);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(ResponeThrowable throwable) {
                            // On failure no screen opens and the server's message is shown.
                            ToastUtils.showToast(context, throwable.getErrorMsg());
                        }
                    });
        } else {
            // Any denied permission ends here without a server call.
            ToastUtils.showToast(context, "需开启读取sd卡和相机权限");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription from initData is released only when isRegistered reports true.
        if (EventBus.getInstance().isRegistered()) {
            EventBus.getInstance().unsubscribe(disposable);
        }
    }

    /**
     * Arguments are an empty Bundle; nothing reads them.
     */
    public static SleepRecordFragment newInstance() {
        SleepRecordFragment fragment = new SleepRecordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sleep_record;
    }
}
