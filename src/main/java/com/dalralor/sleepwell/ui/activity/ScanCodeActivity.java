/*
 * Scans a QR code with the camera view and either hands the decoded text back to the caller or
 * resolves it through a server lookup and opens the returned URL in a web page. The scanning view
 * reports to this activity through QRCodeView.Delegate. The camera is opened in onStart, stopped
 * in onStop and the view released in onDestroy. fromType is read once from the launching intent
 * and picks the branch: 1 returns the text as the "result" extra, and any other value, including
 * the default 0, sends it to lookupUrl. When the web page opened after a lookup returns, this
 * screen finishes as well.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.UrlEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 类描述：二维码扫描页面
 */

public class ScanCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    @BindView(R.id.zxingview)
    ZXingView mQRCodeView;
    /**
     * Launch mode from the "fromType" extra: 1 means return the scanned text to the caller,
     * anything else means look it up on the server.
     */
    private int fromType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initImmersionBar() {
        // Uses the top_view placeholder in the layout as the status bar area for the immersive
        // style.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fromType = getIntent().getIntExtra("fromType", 0);
        // Without this registration the scan results, camera errors and brightness changes would
        // not reach this activity.
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera must be running before spotting starts. Doing both in onStart resumes
        // scanning each time the screen comes back to the foreground.
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Releases the camera while the screen is not visible; onStart opens it again.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.show(context, "相机初始化错误");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates on every callback, including one whose result turns out to be empty.
        vibrateDevice();
        if (StringUtils.isNotEmpty(result)) {
            // Stops decoding so the same code is not handled twice while the result is processed.
            // The lookup failure path restarts it.
            mQRCodeView.stopSpot();
            if (fromType ==1){
                Intent intent = new Intent();
                intent.putExtra("result",result);
                setResult(RESULT_OK,intent);
                finish();
            }else {
                lookupUrl(result);
            }
        }
    }

    private void vibrateDevice(){
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Appends the low-light hint to the tip once while it is dark, and cuts it off again when
        // it is bright. For example, "A" becomes "A" + hint, then back to "A". The contains checks
        // keep repeated dark callbacks from appending the hint twice.
        String tipText = mQRCodeView.getScanBoxView().getTipText();
        if (isDark) {
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                mQRCodeView.getScanBoxView().setTipText(tipText + "\n环境过暗，请打开闪光灯");
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                String unlightTip = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"));
                mQRCodeView.getScanBoxView().setTipText(unlightTip);
            }
        }
    }

    @OnClick(R.id.iv_close)
    public void btnClick(View view) {
        // Returns RESULT_OK without data, so a caller using fromType 1 gets OK but no "result"
        // extra.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 查询二维码
     */
    private void lookupUrl(String content) {
        // The scanned text is wrapped in a JSON body and posted through queryScanUrl. The call is
        // bound to this activity's lifecycle.
        JsonRequestParameter requestParameter = new JsonRequestParameter();
        requestParameter.setContent(content);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestParameter.toJson());
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class)
                .queryScanUrl(requestBody)
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(new GenericObserver<UrlEntity>(this, "") {
                    @Override
                    public void onFailure(ResponeThrowable ex) {
                        ToastUtils.show(context, ex.getErrorMsg());
                        // Resumes decoding so the user can scan again after a failed lookup.
                        mQRCodeView.startSpot();
                    }

                    @Override
                    public void onSuccess(UrlEntity urlEntity) {
                        Intent intent = new Intent(context, SleepWellWebviewActivity.class);
                        intent.putExtra("url", urlEntity.getUrl());
                        intent.putExtra("title", "");
                        // Request code 3016 is matched in onActivityResult so this screen closes
                        // when the web page returns.
                        startActivityForResult(intent,3016);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for any result code the web page returns.
        if (requestCode == 3016) {
           finish();
        }
    }
}
