/*
 * Checks the WeChat callback activities by feeding them answers the way the WeChat SDK delivers
 * them. answer writes a BaseResp into a bundle, sends it through MMessageActV2 to the named
 * activity, takes the intent that send started and builds the activity from that intent. Each test
 * subscribes to the EventBus before it runs and unsubscribes after, so events holds, in order,
 * only what that test's answers posted. Sign-in codes, share outcomes and payment results must
 * post one event each, while mini-program and failed-send answers post none.
 */
package com.dalralor.sleepwell.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalralor.sleepwell.event.Event;
import com.dalralor.sleepwell.event.EventBus;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** WeChat is the host here: each test hands in an answer the way WeChat's message channel does. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh list for every test, since JUnit creates a new instance for each test method.
     */
    private final List<Event> events = new ArrayList<>();
    private Disposable subscription;

    @Before
    public void setUp() {
        subscription = EventBus.getInstance().subscribe(Event.class, events::add, Throwable::printStackTrace);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unsubscribe(subscription);
    }

    /** The intent WeChat sends back to the app's callback activity, carrying the answer. */
    private Activity answer(Class<? extends Activity> callback, BaseResp resp) {
        Bundle bundle = new Bundle();
        // Writes the response's fields into the bundle under the SDK's own keys, which the
        // callback reads back.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = callback.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send starts an activity on the application context. Robolectric only records that start,
        // so the intent is picked up from the shadow application below.
        MMessageActV2.send(app, args);
        // The wx_token_key extra is set explicitly, so the intent carries the token that the SDK's
        // intent handling looks for.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // setup() runs the activity through create, start and resume, so the answer is handled
        // before this returns.
        return Robolectric.buildActivity(callback, intent).setup().get();
    }

    @Test
    public void signInCodeIsPostedAndTheScreenCloses() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        // A successful auth answer must post event 10013 with the auth code as its data, then
        // finish.
        Activity activity = answer(WXEntryActivity.class, resp);
        assertEquals(1, events.size());
        assertEquals(10013, events.get(0).getCode());
        assertEquals("wx-code-1", events.get(0).getData());
        assertTrue(activity.isFinishing());

        // The same response object is sent again with a cancel code. The activity must still
        // finish, but the count of events stays at 1.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answer(WXEntryActivity.class, resp).isFinishing());
        assertEquals(1, events.size());
    }

    @Test
    public void shareResultsPostTheirEventsAndMiniProgramAnswersNone() {
        // Each row pairs a share errCode with the event code it must post. The toasts are matched
        // by index, and events.get(i) relies on every share answer posting exactly one event.
        int[][] cases = {{BaseResp.ErrCode.ERR_OK, 10010}, {BaseResp.ErrCode.ERR_USER_CANCEL, 10011},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, 10012}};
        String[] toasts = {"分享成功", "取消分享", "分享失败"};
        for (int i = 0; i < cases.length; i++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = cases[i][0];
            assertTrue(answer(WXEntryActivity.class, resp).isFinishing());
            assertEquals(cases[i][1], events.get(i).getCode());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
        failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        // A failed send is answered too, but only the final count shows that it posted nothing.
        answer(WXEntryActivity.class, failed);
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        // A mini-program answer with an empty JSON extMsg must finish the activity without
        // posting. The total stays 3 from the three share cases.
        mini.extMsg = "{}";
        assertTrue(answer(WXEntryActivity.class, mini).isFinishing());
        assertEquals(3, events.size());
    }

    @Test
    public void paymentResultIsPostedWithItsCodeAndMessage() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "支付失败";
        Activity activity = answer(WXPayEntryActivity.class, resp);
        assertEquals(1, events.size());
        assertEquals(10014, events.get(0).getCode());
        // The data is compared as Gson output, which fixes the field names, their order (code,
        // then msg) and that the code is the string "-1", taken from ERR_COMM.
        assertEquals("{\"code\":\"-1\",\"msg\":\"支付失败\"}", new Gson().toJson(events.get(0).getData()));
        assertTrue(activity.isFinishing());
    }
}
