/*
 * Scans barcodes with the camera, using a decoder that also accepts vertical and colour-inverted
 * codes. When a scan with non-empty text arrives, image analysis is paused; a caller that passed
 * fromType 1 gets the text back and the screen closes. Otherwise the text is posted to the server
 * as JSON, and the URL it returns is opened in SleepWellWebviewActivity under request code 3016.
 * When that activity returns, event 10015 is posted on the event bus and this screen finishes; a
 * failed lookup shows the error message and resumes scanning.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.UrlEntity;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.analyze.MultiFormatAnalyzer;

import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;

public class CustomScanActivity extends BarcodeCameraScanActivity {
    /**
     * Read from the "fromType" extra, defaulting to 0; only the value 1 changes how results are
     * handled.
     */
    private int scanType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanType = getIntent().getIntExtra("fromType", 0);
        // Closing finishes without setting a result, so a caller waiting for one receives
        // RESULT_CANCELED.
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public Analyzer<Result> createAnalyzer() {
        DecodeConfig options = new DecodeConfig();
        // Allows codes that are turned sideways and codes printed light on dark.
        options.setSupportVerticalCode(true);
        options.setSupportLuminanceInvert(true);
        return new MultiFormatAnalyzer(options);
    }

    @Override
    public void initCameraScan(CameraScan<Result> builder) {
        super.initCameraScan(builder);
        builder.setPlayBeep(true);
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        // Blank scan results are ignored. Analysis is switched off before handling, and on again
        // only when the lookup fails.
        if (StringUtils.isNotEmpty(result.getResult().getText())) {
            getCameraScan().setAnalyzeImage(false);
            // The scanned text goes back under the "result" key with RESULT_OK.
            if (scanType == 1) {
                Intent intent = new Intent();
                intent.putExtra("result", result.getResult().getText());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                lookupUrl(result.getResult().getText());
            }
        }
    }

    private void lookupUrl(String content) {
        JsonRequestParameter jsonRequestParameter = new JsonRequestParameter();
        jsonRequestParameter.setContent(content);
        // The scanned text is sent as the content field of a JSON request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonRequestParameter.toJson());
        HttpClientManager.getInstance()
                .createCachedService(SleepWellApi.class)
                .queryScanUrl(body)
                .compose(RxLifecycleHelper.bindLifecycle(this))
                .subscribe(new GenericObserver<UrlEntity>(this, "") {
                    @Override
                    public void onSuccess(UrlEntity t) {
                        Intent intent = new Intent(CustomScanActivity.this, SleepWellWebviewActivity.class);
                        intent.putExtra("url", t.getUrl());
                        intent.putExtra("title", "");
                        // Analysis stays paused while the web page is open; onActivityResult
                        // matches this request code.
                        startActivityForResult(intent, 3016);
                    }

                    @Override
                    public void onFailure(ResponeThrowable responeThrowable) {
                        ToastUtils.show(CustomScanActivity.this, responeThrowable.getErrorMsg());
                        // Turns analysis back on so the user can try another scan after a failed
                        // lookup.
                        getCameraScan().setAnalyzeImage(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the web page, including a cancel, posts the event and closes this
        // screen; the returned data is not read.
        if (requestCode == 3016) {
            EventBus.getDefault().post(new Event<>(10015));
            finish();
        }
    }
}
