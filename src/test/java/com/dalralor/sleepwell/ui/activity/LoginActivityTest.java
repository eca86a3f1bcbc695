/*
 * Exercises the phone and SMS-code login screen, opened with a "fromType" extra that decides where
 * a successful login leads. With 1 it opens the main screen; with 0 it posts a CodeEvent and
 * returns RESULT_OK to the caller. Input checks come in a fixed order: phone, then code, then the
 * agreement tick, each stopping with its own toast before any login request. The code the backend
 * generated is read back and typed in. The session stored in the preference cache must match the
 * token the app then sends.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.freshBackend;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.nextStarted;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.prefs;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.tap;
import static com.dalralor.sleepwell.ui.activity.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.event.CodeEvent;
import com.dalralor.sleepwell.event.EventBus;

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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private SleepWellBackend backend;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = freshBackend();
    }

    private void open(int fromType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fromType", fromType);
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The steps must run in this order: the code exists only once the send succeeded, which its
     * toast shows, and login is tapped only after the agreement tick.
     */
    private void sendCodeAndLogIn() throws Exception {
        type(R.id.et_cellphone, SleepWellBackend.DEFAULT_PHONE);
        tap(activity.findViewById(R.id.tv_send_code));
        waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.et_code, backend.lastSmsCode());
        // img_select toggles the agreement tick; one tap sets it.
        tap(activity.findViewById(R.id.img_select));
        tap(activity.findViewById(R.id.btn_login));
    }

    @Test
    public void emptyPhoneEmptyCodeAndUntickedAgreementEachStop() {
        open(1);
        // Send code and login both check the phone first, so an empty phone gives the same toast
        // on both.
        tap(activity.findViewById(R.id.tv_send_code));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_cellphone, SleepWellBackend.DEFAULT_PHONE);
        tap(activity.findViewById(R.id.btn_login));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Any six digits pass the empty-code check; the agreement check then stops login before
        // the backend sees the code, as the zero sys/login count below confirms.
        type(R.id.et_code, "123456");
        tap(activity.findViewById(R.id.btn_login));
        assertEquals("请先勾选服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.img_select));
        // Two taps set and clear the tick again, so login is still refused.
        tap(activity.findViewById(R.id.img_select));
        tap(activity.findViewById(R.id.btn_login));
        assertEquals("请先勾选服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // None of these refusals may reach the login endpoint or start another screen.
        assertEquals(0, backend.calls("sys/login"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendCodeAsksTokenThenSmsAndCountsDown() throws Exception {
        open(1);
        type(R.id.et_cellphone, SleepWellBackend.DEFAULT_PHONE);
        tap(activity.findViewById(R.id.tv_send_code));
        waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // One send makes exactly one token request and one SMS request.
        assertEquals(1, backend.calls("pub/token/gen"));
        assertEquals(1, backend.calls("sys/sms/send"));
        TextView send = activity.findViewById(R.id.tv_send_code);
        // The button text counts down once per second; reaching the 59-second text shows the first
        // tick ran, and the button stays disabled meanwhile.
        waitUntil(() -> send.getText().toString().equals("59秒再次获取"));
        assertFalse(send.isEnabled());
    }

    @Test
    public void loginFromTheEntryStoresTheSessionAndOpensMain() throws Exception {
        open(1);
        sendCodeAndLogIn();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(prefs().isLogin());
        // The stored user id must be the backend's id for this phone.
        assertEquals(backend.user(SleepWellBackend.DEFAULT_PHONE).id, prefs().getUserId());
        // The token saved locally must be the bearer token on the following user-info request, so
        // later calls use the new session.
        assertEquals(prefs().getAccessToken(), backend.lastAuthorization("getUserInfo").replace("Bearer ", ""));
    }

    @Test
    public void loginForAnotherScreenPostsTheEventAndAnswersOk() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // Subscribing before the screen opens captures the event posted at login; unsubscribing
        // afterwards keeps this listener out of later tests.
        Disposable d = EventBus.getInstance().subscribe(CodeEvent.class, e -> codes.add(e.getCode()), Throwable::printStackTrace);
        open(0);
        sendCodeAndLogIn();
        waitUntil(activity::isFinishing);
        EventBus.getInstance().unsubscribe(d);
        // A login started with type 0 must post exactly one CodeEvent, with code 10007.
        assertEquals(List.of(10007), codes);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With type 0 the screen only returns to its caller and starts no main screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(prefs().isLogin());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndBackFromTheEntryLeaves() {
        open(1);
        TextView info = activity.findViewById(R.id.tv_protocol_info);
        Spanned text = (Spanned) info.getText();
        // Spans come back in text order, so links[0] is the service agreement and links[1] the
        // privacy policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(info);
        // Each link opens the web view with its page address in the "url" extra.
        assertEquals("http://portal.example/#/protocol/user", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[1].onClick(info);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepWellWebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://portal.example/#/protocol/privacy", privacy.getStringExtra("url"));

        // Back on a screen opened with type 1 finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
