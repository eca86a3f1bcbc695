/*
 * Runs real requests through HttpClientManager against TestBackend and checks both the answers and
 * what the backend saw: the Authorization header, how often each endpoint was called, and the
 * effect on PreferenceCache. Each test sets up its login in its own way, then waits on results
 * from background threads with waitUntil.
 */
package com.dalralor.sleepwell.net;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.model.BaseResponse;
import com.dalralor.sleepwell.model.RSAEncryptRequestParameter;
import com.dalralor.sleepwell.model.TokenEntity;
import com.dalralor.sleepwell.model.UserInfo;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.callback.ResponseObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.ui.activity.DetectionFlowTest;
import com.dalralor.sleepwell.ui.activity.LoginActivity;
import com.dalralor.sleepwell.utils.PreferenceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The network jobs, through HttpClientManager against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

    private SleepWellBackend backend;
    private Context context;
    private PreferenceCache cache;

    @Before
    public void setUp() {
        // reset runs before every test, and the assertions on call counts below rely on starting
        // from zero.
        backend = TestBackend.start();
        backend.reset();
        context = RuntimeEnvironment.getApplication();
        // MyTestApplication clears the cached instance before each test, so this is a fresh
        // PreferenceCache on the current application.
        cache = PreferenceCache.getInstance(context);
    }

    /** getUserInfo through the token-carrying client; the answer (or failure) lands in the two references. */
    private void getUserInfo(AtomicReference<UserInfo> user, AtomicReference<ResponeThrowable> failure) throws Exception {
        // The cached service is the client that adds the stored token and handles its expiry, and
        // the observer's callbacks fill one of the two references.
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).getUserInfo()
                .compose(RxLifecycleHelper.bindLifecycle(context))
                .subscribe(new GenericObserver<UserInfo>(context) {
                    @Override
                    public void onSuccess(UserInfo data) {
                        user.set(data);
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        failure.set(throwable);
                    }
                });
        // Blocks until either callback has run; whichever reference is still null tells the test
        // which path was taken.
        waitUntil(() -> user.get() != null || failure.get() != null);
    }

    @Test
    public void callWhileLoggedInCarriesTheStoredToken() throws Exception {
        RSAEncryptRequestParameter parameter = new RSAEncryptRequestParameter();
        parameter.setUsername(SleepWellBackend.DEFAULT_PHONE);
        parameter.setLoginType("2");
        parameter.setCode("123456");
        // The plain service from createService sends this login without any stored token, and
        // blockingFirst waits for the single answer.
        BaseResponse<TokenEntity> login = HttpClientManager.getInstance().createService(SleepWellApi.class)
                .login(parameter.toString()).blockingFirst();
        assertTrue(login.getMsg(), login.isSuccess());
        // Saving the token makes it what the cached client sends on the next call.
        cache.saveToken(login.getData());

        AtomicReference<UserInfo> user = new AtomicReference<>();
        AtomicReference<ResponeThrowable> failure = new AtomicReference<>();
        getUserInfo(user, failure);

        assertNotNull(user.get());
        assertEquals(SleepWellBackend.DEFAULT_PHONE, user.get().getUserName());
        // The header carries the token with a Bearer prefix, exactly as the login returned it.
        assertEquals("Bearer " + login.getData().getAccess_token(), backend.lastAuthorization("getUserInfo"));
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallRetriedWithTheNewOne() throws Exception {
        TestBackend.logIn(context);
        String oldToken = cache.getSecureString("access_token");
        // The backend now rejects the token still held in the cache, so the first getUserInfo
        // attempt fails.
        backend.expireAccessToken(oldToken);

        AtomicReference<UserInfo> user = new AtomicReference<>();
        AtomicReference<ResponeThrowable> failure = new AtomicReference<>();
        getUserInfo(user, failure);

        // On failure the assertion message shows the error text, which makes the cause visible.
        assertNotNull(failure.get() == null ? "" : failure.get().getErrorMsg(), user.get());
        String newToken = cache.getSecureString("access_token");
        assertNotEquals(oldToken, newToken);
        // One refresh and two getUserInfo calls: the rejected attempt plus a single retry after
        // the new token was stored.
        assertEquals(1, backend.calls("sys/refresh/token"));
        assertEquals(2, backend.calls("getUserInfo"));
        assertEquals("Bearer " + newToken, backend.lastAuthorization("getUserInfo"));
    }

    @Test
    public void failedRefreshClearsTheUserAndOpensLoginFromType1() throws Exception {
        TestBackend.logIn(context);
        backend.expireAccessToken(cache.getSecureString("access_token"));
        // With both tokens rejected, the refresh itself fails.
        backend.revokeRefreshToken(cache.getSecureString("refresh_token"));

        // The callbacks' results are ignored here; what matters is the logout and the screen that
        // gets started.
        getUserInfo(new AtomicReference<>(), new AtomicReference<>());
        // nextStarted takes the next activity intent the app started after the refresh failed.
        Intent started = DetectionFlowTest.nextStarted();

        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("fromType", 0));
        assertFalse(cache.isLogin());
        // The cleared values read back as empty strings, not null.
        assertEquals("", cache.getUsername());
        assertEquals("", cache.getSecureString("access_token"));
    }

    @Test
    public void errorAnswerReachesOnFailureWithItsMessage() throws Exception {
        TestBackend.logIn(context);
        AtomicReference<String> message = new AtomicReference<>();
        // An empty content field is what the backend turns into an error answer.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"content\":\"\"}");
        HttpClientManager.getInstance().createCachedService(SleepWellApi.class).submitFeedback(body)
                .compose(RxLifecycleHelper.bindLifecycle(context))
                .subscribe(new ResponseObserver(context) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        message.set("success");
                    }

                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        message.set(throwable.getErrorMsg());
                    }
                });
        waitUntil(() -> message.get() != null);

        // The message text from the error answer arrives in onFailure as it was sent.
        assertEquals("反馈内容不能为空", message.get());
    }

    @Test
    public void unreachableServerReachesOnFailureWithANetworkMessage() throws Exception {
        String url = System.getProperty("sleepwell.api.url");
        // Points the client at an address where nothing answers; the trailing slash keeps it
        // usable as a base URL.
        System.setProperty("sleepwell.api.url", TestBackend.unreachable() + "/");
        AtomicReference<ResponeThrowable> failure = new AtomicReference<>();
        try {
            getUserInfo(new AtomicReference<>(), failure);
        } finally {
            // Restored in finally, so a failed wait cannot leave later tests aimed at the
            // unreachable address.
            System.setProperty("sleepwell.api.url", url);
        }

        // A connection failure becomes a fixed network message rather than the exception text.
        assertEquals("网络连接失败，请检查网络", failure.get().getErrorMsg());
    }
}
