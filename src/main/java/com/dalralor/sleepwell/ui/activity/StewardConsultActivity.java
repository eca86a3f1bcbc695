package com.dalralor.sleepwell.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import lib.app.core.network.ApiClient;
import lib.app.core.network.RxSchedulers;
import lib.app.core.network.api.ApiService;
import lib.app.core.network.observer.DataObserver;

import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.BatchEntity;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.AppUtils;
import com.dalralor.sleepwell.utils.DeviceUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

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
        // Brand and model are joined by one space. The result is built before the request so the
        // lambda captures a final value.
        final String systemBrand = DeviceUtils.getBrand() + " " + DeviceUtils.getModel();
        RxPermissions rxpermission = new RxPermissions(this);
        // The result arrives as a single Boolean. The monitor batch is created only when it is
        // true; otherwise a toast asks for storage and camera access.
        rxpermission.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(aBoolean -> handlePermissionResult(systemBrand, aBoolean));
    }

    /**
     * 处理权限结果
     */
    private void handlePermissionResult(final String systemBrand, Boolean aBoolean) throws Exception {
        if (aBoolean) {
            JsonRequestParameter requestParameter = new JsonRequestParameter();
            requestParameter.setType("1");
            requestParameter.setPhoneMode(systemBrand);
            requestParameter.setAppVersion(AppUtils.getVersionName(context));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestParameter.toJson());
            ApiClient.getInstance().create(ApiService.class)
                    .createMonitorBatch(requestBody)
                    .compose(RxSchedulers.applySchedulers(this))
                    .subscribe(new DataObserver<BatchEntity>(this, "") {
                        @Override
                        public void onFailure(ResponeThrowable ex) {
                            ToastUtils.show(context, ex.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(BatchEntity batchEntity) {
                            // A null body ends silently, with no toast and no navigation.
                            if (batchEntity == null) {
                                return;
                            }
                            Intent intent = new Intent(context, DetectionReminderActivity.class);
                            // The batch number is passed on in the "batchNo" extra.
                            intent.putExtra("batchNo", batchEntity.getBatchNo());
                            startActivity(intent);
                        }
                    });
        } else {
            ToastUtils.show(context, "需开启读取sd卡和相机权限");
        }
    }
}
