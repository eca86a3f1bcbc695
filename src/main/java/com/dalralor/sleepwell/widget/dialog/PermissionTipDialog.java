/*
 * Bottom dialog that shows the state of the recording, camera and storage permissions and lets the
 * user ask for a missing one. The type passed in picks which rows setUiBeforShow makes visible and
 * which explanation texts they get. The storage button is refreshed whatever the type is. Each
 * button reads "已授权" or "去授权" from PermissionUtils.hasPermissions at the moment setUiBeforShow
 * runs. Button taps reach an optional OnBtnClickListener only while that permission is still
 * missing, and every tap is reported to ASMProbeHelp click tracking.
 */
package com.dalralor.sleepwell.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.analysys.allgro.plugin.ASMProbeHelp;
import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.utils.PermissionUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

/**
 * 权限弹框
 */
public class PermissionTipDialog extends BottomBaseDialog<PermissionTipDialog> {

    @BindView(R.id.iv_cancel)
    ImageView iv_cancel;

    @BindView(R.id.tv_record_permission)
    TextView tv_record_permission;
    @BindView(R.id.tv_sdcard_permission)
    TextView tv_sdcard_permission;

    @BindView(R.id.lv_record_permission)
    LinearLayout lv_record_permission;
    @BindView(R.id.lv_camera_permission)
    LinearLayout lv_camera_permission;
    @BindView(R.id.lv_sdcard_permission)
    LinearLayout lv_sdcard_permission;
    @BindView(R.id.tv_camera_permission)
    TextView tv_camera_permission;

    @BindView(R.id.tv_camera_explain)
    TextView tv_camera_explain;
    @BindView(R.id.tv_store_explain)
    TextView tv_store_explain;

    /**
     * Held as an Activity because PermissionUtils.hasPermissions is given this object on every
     * check.
     */
    private Activity activity;
    private OnBtnClickListener listener;
    /**
     * One-element permission arrays passed to PermissionUtils.hasPermissions. The storage row
     * checks only READ_EXTERNAL_STORAGE.
     */
    private String[] audioPermission = {Manifest.permission.RECORD_AUDIO};
    private String[] readExternalPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] cameraPermissions = {Manifest.permission.CAMERA};
    //1 录音含存储权限  2、3 相机含存储权限  4 报告导出  5 扫码
    private int type;

    /**
     * type should be 1 to 5. Any other value leaves only the storage button updated in
     * setUiBeforShow.
     */
    public PermissionTipDialog(Context context,int type) {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException when the
        // dialog is constructed.
        activity = (Activity) context;
        this.type = type;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.layout_permission_tip, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    /**
     * Optional. Each permission button checks for null before calling it, so a dialog without a
     * listener still closes from the cross and tracks clicks.
     */
    public void setBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Blocks are checked one after another, not as else-if. For example, type 3 with the camera
     * granted shows the camera row labelled "已授权" with the selected background, sets the avatar
     * storage text, and then falls through to the storage check. Rows are only ever set to VISIBLE
     * here, never hidden.
     */
    @Override
    public void setUiBeforShow() {
        //录音权限
        if (type == 1){
            lv_record_permission.setVisibility(View.VISIBLE);
            tv_store_explain.setText("用于保存你的鼾声");
            if(PermissionUtils.hasPermissions(activity, audioPermission)){
                tv_record_permission.setText("已授权");
                tv_record_permission.setBackgroundResource(R.drawable.permission_btn_select_bg);
            }else{
                tv_record_permission.setText("去授权");
                tv_record_permission.setBackgroundResource(R.drawable.permission_btn_unselect_bg);
            }
        }

        //相机权限
        if (type == 2  || type == 3){
            // Types 2 and 3 share the camera check and differ only in the storage explanation text
            // below.
            lv_camera_permission.setVisibility(View.VISIBLE);
            //先判断相机权限
            if(PermissionUtils.hasPermissions(activity, cameraPermissions)){
                tv_camera_permission.setText("已授权");
                tv_camera_permission.setBackgroundResource(R.drawable.permission_btn_select_bg);
            }else{
                tv_camera_permission.setText("去授权");
                tv_camera_permission.setBackgroundResource(R.drawable.permission_btn_unselect_bg);
            }

            if (type == 2){
                tv_store_explain.setText("用于存储人像信息");

            }else{
                tv_store_explain.setText("用于存储头像信息");
            }

        }

        //报告导出
        if (type == 4){
            // Type 4 reveals no extra row and changes only the storage explanation.
            tv_store_explain.setText("用于保存报告到相册");
        }

        //扫码权限
        if (type == 5){
            // Type 5 repeats the camera check from types 2 and 3 but gives both explanations the
            // QR-scanning text.
            lv_camera_permission.setVisibility(View.VISIBLE);
            tv_camera_explain.setText("用于扫描二维码");
            tv_store_explain.setText("用于扫描二维码");

            if(PermissionUtils.hasPermissions(activity, cameraPermissions)){
                tv_camera_permission.setText("已授权");
                tv_camera_permission.setBackgroundResource(R.drawable.permission_btn_select_bg);
            }else{
                tv_camera_permission.setText("去授权");
                tv_camera_permission.setBackgroundResource(R.drawable.permission_btn_unselect_bg);
            }
        }


        //判断是否已经开启存储权限
        if(PermissionUtils.hasPermissions(activity, readExternalPermissions)){
            tv_sdcard_permission.setText("已授权");
            tv_sdcard_permission.setBackgroundResource(R.drawable.permission_btn_select_bg);
        }else{
            tv_sdcard_permission.setText("去授权");
            tv_sdcard_permission.setBackgroundResource(R.drawable.permission_btn_unselect_bg);
        }

        //点击叉号
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cross only closes the dialog and never calls the listener.
                dismiss();
                try {
                    // Tracking runs inside try/catch on every click path, so a failure in the
                    // analytics probe cannot break the click.
                    ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                } catch (Throwable e) {}
            }
        });

        //存储权限
        tv_sdcard_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    try {
                        ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                    } catch (Throwable e) {}
                    return;
                }
                // A tap while storage is already granted does nothing beyond tracking. Otherwise
                // the listener's onBtnCancelClick is what signals a storage request.
                if(!PermissionUtils.hasPermissions(activity, readExternalPermissions)){
                    listener.onBtnCancelClick();
                }
                try {
                    ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                } catch (Throwable e) {}
            }
        });

        //录音权限
        tv_record_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    try {
                        ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                    } catch (Throwable e) {}
                    return;
                }
                if(!PermissionUtils.hasPermissions(activity, audioPermission)){
                    // Code 1 identifies the recording request to the listener. The dialog stays
                    // open afterwards, so the labels are not refreshed here.
                    listener.onBtnConfirmClick(1);
                }
                try {
                    ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                } catch (Throwable e) {}
            }
        });

        //相机权限
        tv_camera_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    try {
                        ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                    } catch (Throwable e) {}
                    return;
                }
                if(!PermissionUtils.hasPermissions(activity, cameraPermissions)){
                    // Code 2 is sent for the camera button under types 2, 3 and 5 alike.
                    listener.onBtnConfirmClick(2);
                }
                try {
                    ASMProbeHelp.getInstance().trackViewOnClick(v, false);
                } catch (Throwable e) {}

            }
        });

    }
}
