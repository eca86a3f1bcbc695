package com.dalralor.sleepwell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.model.JsonRequestParameter;
import com.dalralor.sleepwell.model.UrlEntity;
import com.dalralor.sleepwell.net.ApiClient;
import com.dalralor.sleepwell.net.RxTransformers;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.google.zxing.h_2;
import com.king.camera.scan.b_2;
import com.king.zxing.BarcodeCameraScanActivity;

import h4.ApiService;
import m4.ResponseObserver;
import n4.Event;
import n4.EventBus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import r4.StringUtils;
import r4.ToastUtils;

/**
 * A "fromType" of 1 returns the scanned text to the caller as "result". Any other value, including
 * the default 0, posts the text to the server and opens the returned URL in a web view.
 */
public class CustomScanActivity extends BarcodeCameraScanActivity {
    private int scanType;

    @Override
    public int J() {
        return R.layout.activity_custom_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanType = getIntent().getIntExtra("fromType", 0);
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public ha.a_2<h_2> F() {
        ma.a_2 options = new ma.a_2();
        options.m(true);
        options.l(true);
        na.c_2 analyzer = new na.c_2(options);
        return analyzer;
    }

    @Override
    public void L(b_2<h_2> builder) {
        super.L(builder);
        builder.i(true);
    }

    @Override
    public void d(ga.a_2<h_2> result) {
        // Blank scan results are ignored. H().f(false) runs before handling, and f(true) runs
        // again only when the lookup fails.
        if (StringUtils.isNotEmpty(result.a().f())) {
            H().f(false);
            if (scanType == 1) {
                Intent intent = new Intent();
                intent.putExtra("result", result.a().f());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                scanner(result.a().f());
            }
        }
    }

    private void scanner(String content) {
        JsonRequestParameter jsonRequestParameter = new JsonRequestParameter();
        jsonRequestParameter.setContent(content);
        // The scanned text goes in as the content field of a JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonRequestParameter.toJson());
        ApiClient.getInstance()
                .create(ApiService.class)
                .postScanUrl(body)
                .compose(RxTransformers.bindTo(this))
                .subscribe(new ResponseObserver<UrlEntity>(this, "") {
                    @Override
                    public void onSuccess(UrlEntity t) {
                        Intent intent = new Intent(CustomScanActivity.this, SleepWellWebviewActivity.class);
                        intent.putExtra("url", t.getUrl());
                        intent.putExtra("title", "");
                        startActivityForResult(intent, 3016);
                    }

                    @Override
                    public void onFailure(ResponeThrowable responeThrowable) {
                        ToastUtils.show(CustomScanActivity.this, responeThrowable.getErrorMsg());
                        H().f(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3016 matches the code used in onSuccess. Any result, including cancel, posts event 10015
        // and closes this screen.
        if (requestCode == 3016) {
            EventBus.getDefault().post(new Event<>(10015));
            finish();
        }
    }
}
