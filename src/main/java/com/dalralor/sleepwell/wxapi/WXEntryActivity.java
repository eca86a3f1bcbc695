/*
 * Receives WeChat share, mini-program and login results and turns them into app events. onCreate
 * and onNewIntent pass the incoming Intent to IWXAPI.handleIntent, which calls back onReq or
 * onResp. Both callbacks finish the activity, so it closes after one callback. A share result
 * shows a toast and posts event 10010, 10011 or 10012; a successful login posts 10013 with the
 * auth code.
 */
package com.dalralor.sleepwell.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:微信分享与登录回调类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent when the activity receives a new intent.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Exceptions from handling the launch intent are printed instead of ending onCreate with a
        // crash.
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
        // Storing the new intent makes later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        req.getType();
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    // 如果第三方程序向微信发送了sendReq的请求，那么onResp会被回调
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            int errorCode = resp.errCode;
            switch (errorCode) {
                // Each share outcome maps to its own event code so subscribers can tell success,
                // cancel and auth denial apart.
                case BaseResp.ErrCode.ERR_OK:
                    //分享成功
                    ToastUtils.showToast(this, "分享成功");
                    EventBus.getInstance().post(new Event<>(10010));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //分享取消
                    ToastUtils.showToast(this, "取消分享");
                    EventBus.getInstance().post(new Event<>(10011));
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //授权失败
                    ToastUtils.showToast(this, "分享失败");
                    EventBus.getInstance().post(new Event<>(10012));
                    break;
                // Other share codes, such as a send failure, show nothing and post no event.
                default:
                    break;
            }
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            String extraData = ((WXLaunchMiniProgram.Resp) resp).extMsg;
        } else if (resp instanceof SendAuth.Resp) { //登录回调
            int code = resp.errCode;

            //只处理授权成功的情况
            switch (code) {
                // Any login error code falls through without an event, so subscribers hear only
                // about successful authorization.
                case BaseResp.ErrCode.ERR_OK: //操作成功
                    String wechatCode = ((SendAuth.Resp) resp).code;
                    // The event carries the authorization code as its payload.
                    EventBus.getInstance().post(new Event<>(10013, wechatCode));
                    break;
            }
        }
        // Reached for every response type, including ones matched by no branch above.
        finish();
    }
}
