/*
 * Starts a monitoring session. Tapping the start button requests storage and camera permissions.
 * Once all are granted, it asks the server through initTape for a batch number and opens
 * DetectionReminderActivity with it. The device string sent to the server is the brand and model
 * joined by a space, built before the permission prompt. If any permission is denied, a toast is
 * shown and no request is made.
 */
package com.dalralor.sleepwell.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.DeviceUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 类描述：私人睡眠管家
 */

public class StewardConsultActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_steward_consult;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @OnClick(R.id.tv_start_monitor)
    public void btnClick() {
        requestPermissions();
    }

    private void requestPermissions() {
        // For example, brand "X" and model "Y" give "X Y".
        final String systemBrand = DeviceUtils.getBrand() + " " + DeviceUtils.getModel();
        RxPermissions rxpermission = new RxPermissions(this);
        // RxPermissions.request emits a single combined boolean, which is true only when every
        // listed permission is granted.
        rxpermission.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(granted -> handlePermissionResult(systemBrand, granted));
    }

    /**
     * 处理权限结果
     */
    private void handlePermissionResult(final String systemBrand, Boolean granted) throws Exception {
        if (granted) {
            HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                    .initTape("1", systemBrand, AppUtils.getVersionName(context))
                    .compose(RxLifecycleHelper.bindLifecycle(this))
                    .subscribe(new GenericObserver<String>(this, "") {
                        @Override
                        public void onFailure(ResponeThrowable ex) {
                            ToastUtils.show(context, ex.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(String batchNo) {
                            // A null batch number opens nothing and shows no message.
                            if (batchNo == null) {
                                return;
                            }
                            Intent intent = new Intent(context, DetectionReminderActivity.class);
                            // The batch number is passed on under the "batchNo" extra.
                            intent.putExtra("batchNo", batchNo);
                            startActivity(intent);
                        }
                    });
        } else {
            ToastUtils.show(context, "需开启读取sd卡和相机权限");
        }
    }
}
