/*
 * Shown when no device is bound. A tap on lv_scan opens CustomScanActivity with fromType 2 and
 * request code 3016 once the camera and storage permissions are both held. When they are not, a
 * permission tip dialog lets the user request one of them. A grant leads back to the scan or to a
 * new check, and a denial shows a toast. rxPermissions, created in initData, must exist before any
 * request.
 */
package com.dalralor.sleepwell.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.ui.activity.CustomScanActivity;
import com.dalralor.sleepwell.widget.dialog.OnBtnClickListener;
import com.dalralor.sleepwell.widget.dialog.PermissionTipDialog;

import com.dalralor.sleepwell.utils.PermissionUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class DeviceNotBindFragment extends BaseFragment {


    /**
     * Both entries must be granted before the scanner opens; each check tests the whole array.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Built from the activity in initData and used by every request.
     */
    private RxPermissions rxPermissions;


    public static DeviceNotBindFragment newInstance() {
        DeviceNotBindFragment fragment = new DeviceNotBindFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wired by the generated binder with a debouncing listener, so quick repeated taps start one
     * check.
     */
    @OnClick(R.id.lv_scan)
    public void btnClick() {
        checkPermissionAndScan();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_notbind;
    }

    @Override
    public void initData() {
        rxPermissions = new RxPermissions(activity);
    }



    /**
     * 检测权限和扫描
     */
    private void checkPermissionAndScan() {

        if (PermissionUtils.hasPermissions(activity, permissions)) {
            Intent intent = new Intent(context, CustomScanActivity.class);
            intent.putExtra("fromType", 2);
            startActivityForResult(intent, 3016);
        } else {
            // The dialog cannot be dismissed by back or outside touch, so the user must press a
            // button. Cancel requests the storage permission and confirm requests the camera
            // permission.
            final PermissionTipDialog dialog = new PermissionTipDialog(activity, 5);
            dialog.setBtnClickListener(new OnBtnClickListener() {
                @Override
                public void onBtnCancelClick() {
                    dialog.dismiss();
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                @Override
                public void onBtnConfirmClick(int tag) {
                    dialog.dismiss();
                    requestPermission(Manifest.permission.CAMERA);
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    /**
     * 请求权限
     *
     * @param permission
     */
    private void requestPermission(String permission) {
        // requestEach emits one Permission result per requested name, and here exactly one is
        // requested.
        rxPermissions.requestEach(permission)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {//用户已经同意该权限
                            // A grant for one permission may leave the other missing. For example,
                            // camera granted while storage is still denied leads back to
                            // checkPermissionAndScan, which shows the dialog again.
                            if (PermissionUtils.hasPermissions(activity, permissions)) {
                                Intent intent = new Intent(context, CustomScanActivity.class);
                                intent.putExtra("fromType", 2);
                                startActivityForResult(intent, 3016);

                            } else {
                                checkPermissionAndScan();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            ToastUtils.show(context, "您已禁止该权限");
                        } else {
                            //用户拒绝了该权限，并且选中『不再询问』
                            ToastUtils.show(context, "权限申请失败，已被您禁止开启该权限,请前往手机设置界面手动开启");
                        }
                    }
                });
    }

}
