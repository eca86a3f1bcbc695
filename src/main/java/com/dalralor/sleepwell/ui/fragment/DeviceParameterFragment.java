/*
 * Fetches the device's parameters over the network when the fragment initialises and shows them as
 * a work-mode heading plus up to ten label/value rows. initData starts loadDeviceParameters, which
 * subscribes to SleepWellApi.getDeviceParameters. On success, the callback reads the entity's
 * treatment mode and fills a mode-specific set of rows; on failure, it shows the error as a toast.
 * The row views live in fields that DeviceParameterFragment_ViewBinding fills from the layout, so
 * they must be bound before a response is handled. Row N is the triple lv_infoN, tv_labelN,
 * tv_valueN, and the callback only ever turns rows visible, never hides them.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.DeviceParameterEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;

import com.dalralor.sleepwell.utils.ToastUtils;

/**
 * 功能：设备参数Fragment
 */
public class DeviceParameterFragment extends BaseFragment {

    /**
     * Shows the raw treatment-mode string from the response. It is written before any mode check,
     * so it appears even when no branch matches the mode.
     */
    @BindView(R.id.tv_work_mode)
    TextView tv_work_mode;

    /**
     * Row containers 1 to 10. The success callback makes one visible for each parameter the
     * current mode shows, filling rows from 1 upward with no gaps in every branch.
     */
    @BindView(R.id.lv_info1)
    LinearLayout lv_info1;

    @BindView(R.id.lv_info2)
    LinearLayout lv_info2;

    @BindView(R.id.lv_info3)
    LinearLayout lv_info3;

    @BindView(R.id.lv_info4)
    LinearLayout lv_info4;

    @BindView(R.id.lv_info5)
    LinearLayout lv_info5;

    @BindView(R.id.lv_info6)
    LinearLayout lv_info6;

    @BindView(R.id.lv_info7)
    LinearLayout lv_info7;

    @BindView(R.id.lv_info8)
    LinearLayout lv_info8;

    @BindView(R.id.lv_info9)
    LinearLayout lv_info9;

    @BindView(R.id.lv_info10)
    LinearLayout lv_info10;

    /**
     * Row captions. The same row number gets a different caption in different modes; for example,
     * row 3 reads 最小压力 in AUTO CPAP but 吸气灵敏度 in S.
     */
    @BindView(R.id.tv_label1)
    TextView tv_label1;

    @BindView(R.id.tv_label2)
    TextView tv_label2;

    @BindView(R.id.tv_label3)
    TextView tv_label3;

    @BindView(R.id.tv_label4)
    TextView tv_label4;

    @BindView(R.id.tv_label5)
    TextView tv_label5;

    @BindView(R.id.tv_label6)
    TextView tv_label6;

    @BindView(R.id.tv_label7)
    TextView tv_label7;

    @BindView(R.id.tv_label8)
    TextView tv_label8;

    @BindView(R.id.tv_label9)
    TextView tv_label9;

    @BindView(R.id.tv_label10)
    TextView tv_label10;

    /**
     * Row values, each copied straight from one entity getter, with no formatting or unit added in
     * this class.
     */
    @BindView(R.id.tv_value1)
    TextView tv_value1;

    @BindView(R.id.tv_value2)
    TextView tv_value2;

    @BindView(R.id.tv_value3)
    TextView tv_value3;

    @BindView(R.id.tv_value4)
    TextView tv_value4;

    @BindView(R.id.tv_value5)
    TextView tv_value5;

    @BindView(R.id.tv_value6)
    TextView tv_value6;

    @BindView(R.id.tv_value7)
    TextView tv_value7;

    @BindView(R.id.tv_value8)
    TextView tv_value8;

    @BindView(R.id.tv_value9)
    TextView tv_value9;

    @BindView(R.id.tv_value10)
    TextView tv_value10;

    /**
     * Builds the fragment with an empty argument Bundle; nothing in this class reads arguments
     * back.
     */
    public static DeviceParameterFragment newInstance() {
        DeviceParameterFragment fragment = new DeviceParameterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // Layout whose ids must include every view bound in the fields, since the binding requires
        // each one to be present.
        return R.layout.fragment_device_parameter;
    }

    /**
     * Entry point for the data load; each call issues a new request and writes its response into
     * the same rows.
     */
    @Override
    public void initData() {
        loadDeviceParameters();
    }

    /**
     * 获取设备参数
     */
    private void loadDeviceParameters() {
        // Builds the request chain: a SleepWellApi service from HttpClientManager, the
        // getDeviceParameters call, the stream passed through RxLifecycleHelper.bindLifecycle with
        // the fragment's context, then a GenericObserver built with the host activity whose
        // onSuccess and onFailure overrides below handle the result.
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .getDeviceParameters()
                .compose(RxLifecycleHelper.bindLifecycle(context))
                .subscribe(new GenericObserver<DeviceParameterEntity>(activity, "") {
                    // All UI writes happen here, and which rows appear depends only on the mode
                    // string, not on whether the other getters return values.
                    @Override
                    public void onSuccess(DeviceParameterEntity deviceParameterEntity) {
                        // A null entity leaves the screen untouched, including the work-mode text.
                        if (deviceParameterEntity == null) return;
                        tv_work_mode.setText(deviceParameterEntity.getCurrentTreatmentMode());
                        // Each comparison puts the constant first, so a null mode matches nothing
                        // instead of throwing. The match is exact, so "AUTO CPAP" never enters the
                        // "CPAP" branch, nor "AUTO S" the "S" branch. A mode outside the seven
                        // listed shows only the mode text and no rows.
                        if ("CPAP".equals(deviceParameterEntity.getCurrentTreatmentMode())) {
                            // CPAP shows one row, the working pressure.
                            lv_info1.setVisibility(View.VISIBLE);
                            tv_label1.setText("工作压力");
                            tv_value1.setText(deviceParameterEntity.getTreatmentPressure());
                        } else if ("AUTO CPAP".equals(deviceParameterEntity.getCurrentTreatmentMode())) {
                            // AUTO CPAP shows three rows: working, maximum and minimum pressure.
                            lv_info1.setVisibility(View.VISIBLE);
                            tv_label1.setText("工作压力");
                            tv_value1.setText(deviceParameterEntity.getTreatmentPressure());

                            lv_info2.setVisibility(View.VISIBLE);
                            tv_label2.setText("最大压力");
                            tv_value2.setText(deviceParameterEntity.getMaximumPressure());

                            lv_info3.setVisibility(View.VISIBLE);
                            tv_label3.setText("最小压力");
                            tv_value3.setText(deviceParameterEntity.getMinimumPressure());
                        } else if ("S".equals(deviceParameterEntity.getCurrentTreatmentMode())) {
                            // S shows eight rows: both pressures, both trigger sensitivities, rise
                            // slope, minimum and maximum inhale time, and backup ventilation time.
                            lv_info1.setVisibility(View.VISIBLE);
                            tv_label1.setText("吸气压");
                            tv_value1.setText(deviceParameterEntity.getInhalePressure());

                            lv_info2.setVisibility(View.VISIBLE);
                            tv_label2.setText("呼气压");
                            tv_value2.setText(deviceParameterEntity.getExhalePressure());

                            lv_info3.setVisibility(View.VISIBLE);
                            tv_label3.setText("吸气灵敏度");
                            tv_value3.setText(deviceParameterEntity.getInhaleSensitivity());

                            lv_info4.setVisibility(View.VISIBLE);
                            tv_label4.setText("呼气灵敏度");
                            tv_value4.setText(deviceParameterEntity.getExhaleSensitivity());

                            lv_info5.setVisibility(View.VISIBLE);
                            tv_label5.setText("吸气上升斜率");
                            tv_value5.setText(deviceParameterEntity.getInspiratoryRiseSlope());

                            lv_info6.setVisibility(View.VISIBLE);
                            tv_label6.setText("最小吸气时间");
                            tv_value6.setText(deviceParameterEntity.getMinInhaleTime());

                            lv_info7.setVisibility(View.VISIBLE);
                            tv_label7.setText("最大吸气时间");
                            tv_value7.setText(deviceParameterEntity.getMaxInhaleTime());

                            lv_info8.setVisibility(View.VISIBLE);
                            tv_label8.setText("后备通气时间");
                            tv_value8.setText(deviceParameterEntity.getBackupVentilationTime());
                        } else if ("T".equals(deviceParameterEntity.getCurrentTreatmentMode())) {
                            // T shows five rows. Here rise slope moves up to row 3, and inhale
                            // time and breath rate take rows 4 and 5, so code that locates a
                            // parameter by row number must know the mode.
                            lv_info1.setVisibility(View.VISIBLE);
                            tv_label1.setText("吸气压");
                            tv_value1.setText(deviceParameterEntity.getInhalePressure());

                            lv_info2.setVisibility(View.VISIBLE);
                            tv_label2.setText("呼气压");
                            tv_value2.setText(deviceParameterEntity.getExhalePressure());

                            lv_info3.setVisibility(View.VISIBLE);
                            tv_label3.setText("吸气上升斜率");
                            tv_value3.setText(deviceParameterEntity.getInspiratoryRiseSlope());

                            lv_info4.setVisibility(View.VISIBLE);
                            tv_label4.setText("吸气时间");
                            tv_value4.setText(deviceParameterEntity.getInhaleTime());

                            lv_info5.setVisibility(View.VISIBLE);
                            tv_label5.setText("呼吸频率");
                            tv_value5.setText(deviceParameterEntity.getBreathRate());
                        } else if ("ST".equals(deviceParameterEntity.getCurrentTreatmentMode())) {
                            // ST shows nine rows. It combines S's sensitivities and inhale-time
                            // limits with T's fixed inhale time and breath rate, but has no backup
                            // ventilation time.
                            lv_info1.setVisibility(View.VISIBLE);
                            tv_label1.setText("吸气压");
                            tv_value1.setText(deviceParameterEntity.getInhalePressure());

                            lv_info2.setVisibility(View.VISIBLE);
                            tv_label2.setText("呼气压");
                            tv_value2.setText(deviceParameterEntity.getExhalePressure());

                            lv_info3.setVisibility(View.VISIBLE);
                            tv_label3.setText("吸气灵敏度");
                            tv_value3.setText(deviceParameterEntity.getInhaleSensitivity());

                            lv_info4.setVisibility(View.VISIBLE);
                            tv_label4.setText("呼气灵敏度");
                            tv_value4.setText(deviceParameterEntity.getExhaleSensitivity());

                            lv_info5.setVisibility(View.VISIBLE);
                            tv_label5.setText("吸气上升斜率");
                            tv_value5.setText(deviceParameterEntity.getInspiratoryRiseSlope());

                            lv_info6.setVisibility(View.VISIBLE);
                            tv_label6.setText("吸气时间");
                            tv_value6.setText(deviceParameterEntity.getInhaleTime());

                            lv_info7.setVisibility(View.VISIBLE);
                            tv_label7.setText("最小吸气时间");
                            tv_value7.setText(deviceParameterEntity.getMinInhaleTime());

                            lv_info8.setVisibility(View.VISIBLE);
                            tv_label8.setText("最大吸气时间");
                            tv_value8.setText(deviceParameterEntity.getMaxInhaleTime());

                            lv_info9.setVisibility(View.VISIBLE);
                            tv_label9.setText("呼吸频率");
                            tv_value9.setText(deviceParameterEntity.getBreathRate());
                        } else if ("AUTO S".equals(deviceParameterEntity.getCurrentTreatmentMode())) {
                            // AUTO S is the only mode that fills all ten rows. It adds maximum and
                            // minimum expiratory pressure in rows 3 and 4 and pushes the
                            // sensitivities and rise slope down to rows 7 to 9.
                            lv_info1.setVisibility(View.VISIBLE);
                            tv_label1.setText("吸气压");
                            tv_value1.setText(deviceParameterEntity.getInhalePressure());

                            lv_info2.setVisibility(View.VISIBLE);
                            tv_label2.setText("呼气压");
                            tv_value2.setText(deviceParameterEntity.getExhalePressure());

                            lv_info3.setVisibility(View.VISIBLE);
                            tv_label3.setText("最大呼气压力");
                            tv_value3.setText(deviceParameterEntity.getMaximumExpiratoryPressure());

                            lv_info4.setVisibility(View.VISIBLE);
                            tv_label4.setText("最小呼气压力");
                            tv_value4.setText(deviceParameterEntity.getMinimumExpiratoryPressure());

                            lv_info5.setVisibility(View.VISIBLE);
                            tv_label5.setText("最小吸气时间");
                            tv_value5.setText(deviceParameterEntity.getMinInhaleTime());

                            lv_info6.setVisibility(View.VISIBLE);
                            tv_label6.setText("最大吸气时间");
                            tv_value6.setText(deviceParameterEntity.getMaxInhaleTime());

                            lv_info7.setVisibility(View.VISIBLE);
                            tv_label7.setText("吸气灵敏度");
                            tv_value7.setText(deviceParameterEntity.getInhaleSensitivity());

                            lv_info8.setVisibility(View.VISIBLE);
                            tv_label8.setText("呼气灵敏度");
                            tv_value8.setText(deviceParameterEntity.getExhaleSensitivity());

                            lv_info9.setVisibility(View.VISIBLE);
                            tv_label9.setText("吸气上升斜率");
                            tv_value9.setText(deviceParameterEntity.getInspiratoryRiseSlope());

                            lv_info10.setVisibility(View.VISIBLE);
                            tv_label10.setText("后备通气时间");
                            tv_value10.setText(deviceParameterEntity.getBackupVentilationTime());
                        } else if ("APC".equals(deviceParameterEntity.getCurrentTreatmentMode())) {
                            // APC shows six rows: both pressures, inhale sensitivity only, rise
                            // slope, inhale time and breath rate.
                            lv_info1.setVisibility(View.VISIBLE);
                            tv_label1.setText("吸气压");
                            tv_value1.setText(deviceParameterEntity.getInhalePressure());

                            lv_info2.setVisibility(View.VISIBLE);
                            tv_label2.setText("呼气压");
                            tv_value2.setText(deviceParameterEntity.getExhalePressure());

                            lv_info3.setVisibility(View.VISIBLE);
                            tv_label3.setText("吸气灵敏度");
                            tv_value3.setText(deviceParameterEntity.getInhaleSensitivity());

                            lv_info4.setVisibility(View.VISIBLE);
                            tv_label4.setText("吸气上升斜率");
                            tv_value4.setText(deviceParameterEntity.getInspiratoryRiseSlope());

                            lv_info5.setVisibility(View.VISIBLE);
                            tv_label5.setText("吸气时间");
                            tv_value5.setText(deviceParameterEntity.getInhaleTime());

                            lv_info6.setVisibility(View.VISIBLE);
                            tv_label6.setText("呼吸频率");
                            tv_value6.setText(deviceParameterEntity.getBreathRate());
                        }
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        // Shows the error message carried by the ResponeThrowable as a toast; the
                        // rows and mode text stay as they were.
                        ToastUtils.show(context, throwable.getErrorMsg());
                    }
                });
    }
}
