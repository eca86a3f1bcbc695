/*
 * Receives WeChat payment results and passes them on as app events. The launch intent and any new
 * intent go to IWXAPI.handleIntent, which calls onReq or onResp; both finish the activity. A
 * payment response posts event 10014 holding its error code and error string.
 */
package com.dalralor.sleepwell.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.model.ParameterToHtmlInfo;
import com.dalralor.sleepwell.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // A failure while handling the launch intent is printed and the activity carries on.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        req.getType();
        finish();
    }

    // 如果第三方程序向微信发送了sendReq的请求，那么onResp会被回调
    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses produce an event; any other type goes straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.d("微信支付回调。。。。。。。。。。");
            // The numeric errCode is turned into text, so 0 becomes "0" and -2 becomes "-2", and
            // it is paired with errStr.
            ParameterToHtmlInfo parameterToHtmlInfo = new ParameterToHtmlInfo(resp.errCode + "", resp.errStr);
            EventBus.getInstance().post(new Event<>(10014, parameterToHtmlInfo));
        }
        //将当前的页面finish掉
        finish();
    }
}
