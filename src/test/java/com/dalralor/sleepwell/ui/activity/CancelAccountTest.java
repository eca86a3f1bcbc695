/*
 * Walks through account cancellation for a logged-in user. First comes the tip screen, which gates
 * the next step on its tick box. Then comes the code screen, which needs the SMS code the test
 * backend sent before it deletes the user and sends the app to login. Toasts, the countdown label
 * and the started intent are checked in order, and waitUntil polls for answers that arrive
 * asynchronously.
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

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelAccountTest {
    private SleepWellBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = freshBackend();
        TestBackend.logIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tipGoesOnOnlyWithItsBoxTicked() {
        // Next step before the tick box is tapped only shows a toast and starts nothing; after the
        // tap it opens the cancel screen.
        CancelAccountTipActivity tip = Robolectric.buildActivity(CancelAccountTipActivity.class).setup().get();
        tap(tip.findViewById(R.id.btn_nextStep));
        assertEquals("请先勾选", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tip).getNextStartedActivity());
        tap(tip.findViewById(R.id.img_select));
        tap(tip.findViewById(R.id.btn_nextStep));
        assertEquals(CancelAccountActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellationNeedsTheSmsCodeThenLogsOut() throws Exception {
        CancelAccountActivity activity = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        // The tip masks the logged-in number, keeping its first three and last four digits.
        assertEquals("请输入手机号138****0000的验证码", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
        tap(activity.findViewById(R.id.btn_commit));
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

        tap(activity.findViewById(R.id.tv_send_code));
        waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the resend label counts down; the test waits for it to read 59
        // seconds.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_send_code)).getText().toString().equals("59秒再次获取"));
        EditText code = activity.findViewById(R.id.et_code);
        // Picks a code that is sure to be wrong: 000001 if the last sent code is 000000, otherwise
        // 000000.
        code.setText(backend.lastSmsCode().equals("000000") ? "000001" : "000000");
        tap(activity.findViewById(R.id.btn_commit));
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().isLogin());

        code.setText(backend.lastSmsCode());
        tap(activity.findViewById(R.id.btn_commit));
        // The right code removes the user from the backend, clears the login and opens the login
        // screen with fromType 1 while this screen finishes.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("fromType", 0));
        assertFalse(backend.hasUser(SleepWellBackend.DEFAULT_PHONE));
        assertFalse(prefs().isLogin());
        assertTrue(activity.isFinishing());
    }
}
