/*
 * Robolectric tests that drive SleepWellWebviewActivity through its WebView shadow. They cover the
 * chrome and web client callbacks for title, progress and load errors, and the "_dsbridge"
 * JavaScript interface the page uses to call native methods. Each test builds the activity with
 * open(), then acts as the page: it calls the bridge with a callback stub and reads the last
 * evaluated script as the page's answer. Login state and tokens live in the shared
 * PreferenceCache, which the tests read directly. Answers produced off the main thread (token
 * refresh, login result, camera) are awaited with waitUntil or by idling the main looper.
 */
package com.dalralor.sleepwell.ui.activity;

import static com.dalralor.sleepwell.ui.activity.DetectionFlowTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.backend.SleepWellBackend;
import com.dalralor.sleepwell.backend.TestBackend;
import com.dalralor.sleepwell.dsbridge.DWebView;
import com.dalralor.sleepwell.utils.PreferenceCache;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


@RunWith(RobolectricTestRunner.class)
public class SleepWellWebviewActivityTest {
    /**
     * The activity loads this URL, and its host is the one the token tests treat as the page's
     * own: after navigating to another host, getAccessToken answers 403 instead.
     */
    private static final String URL = "https://app.example/#/report/health";
    private Application app;
    private SleepWellBackend backend;
    private PreferenceCache cache;
    private SleepWellWebviewActivity activity;
    private DWebView webView;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Tests read tokens from this cache rather than from the backend, so they compare what the
        // activity itself saved and handed to the page.
        cache = PreferenceCache.getInstance(app);
        backend = TestBackend.start();
        // The backend is reset before every test, so counts such as calls("sys/refresh/token") are
        // read relative to that reset.
        backend.reset();
    }

    /**
     * setup() runs create, start and resume, so the WebView has already been told to load the url
     * extra when this returns; webView is looked up again for each new activity.
     */
    private void open(String title) {
        // An empty title lets the page's own title (onReceivedTitle) fill the header; a non-empty
        // one is kept, as titleFromExtraStays checks.
        Intent intent = new Intent(app, SleepWellWebviewActivity.class).putExtra("url", URL).putExtra("title", title);
        ActivityController<SleepWellWebviewActivity> controller = Robolectric.buildActivity(SleepWellWebviewActivity.class, intent);
        activity = controller.setup().get();
        webView = activity.findViewById(R.id.id_webview);
    }

    /** The page calls a bridge method with a callback, as dsbridge.js does; returns the last script run in the page. */
    private String callPage(String method, String data) {
        ShadowWebView shadow = shadowOf(webView);
        DWebView.NativeBridge bridge = (DWebView.NativeBridge) shadow.getJavascriptInterface("_dsbridge");
        // The data value is spliced in raw, so callers pass JSON literal text ("null" or a quoted
        // string); "_dscbstub" names the callback the answer script must call, which is why
        // answers start with "dscb1(".
        String ret = bridge.call(method, "{\"data\":" + data + ",\"_dscbstub\":\"dscb1\"}");
        // Code 0 in the synchronous return only means the bridge found and ran the method; the
        // page's real answer arrives later as an evaluated script.
        assertTrue(ret, ret.contains("\"code\":0"));
        // Idling the main looper runs answers posted to the UI thread before the last script is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getLastEvaluatedJavascript();
    }

    private String answer() {
        // Unlike callPage this does not idle, so waitUntil can poll it while a background request
        // finishes.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void assertLoginOpened() {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the next started activity or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pageShowsTitleProgressErrorAndGoesBackThroughHistory() {
        open("");
        ShadowWebView shadow = shadowOf(webView);
        // setup() alone already loaded the url extra; no test code calls loadUrl before this.
        assertEquals(URL, shadow.getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.title);
        // With an empty title extra, the title reported by the page is copied into the header
        // TextView.
        shadow.getWebChromeClient().onReceivedTitle(webView, "健康报告");
        assertEquals("健康报告", title.getText().toString());

        ProgressBar progress = activity.findViewById(R.id.id_progress_bar);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        // At 40 the bar shows the value; at 100 the bar is hidden.
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // no file chooser here: WebView is told so and cancels the page's request
        assertFalse(shadow.getWebChromeClient().onShowFileChooser(webView, files -> { }, null));

        // With history available, back calls goBack once and leaves the activity open.
        shadow.setCanGoBack(true);
        activity.backClick(null);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        View error = activity.findViewById(R.id.id_netErrorTipView);
        // A load error hides the WebView and shows the error view in its place.
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // Tapping the error view reloads the same URL and swaps the two views back.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(URL, shadow.getLastLoadedUrl());
        // the reload shows its progress again
        shadow.getWebChromeClient().onProgressChanged(webView, 10);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // after a failed load, back closes the page instead of walking the history
        activity.backClick(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleFromExtraStays() {
        open("睡眠问卷");
        assertEquals("睡眠问卷", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void getAccessTokenAnswersStoredTokenWhileValid() throws Exception {
        TestBackend.logIn(app);
        open("");
        String answer = callPage("getAccessToken", "null");
        assertTrue(answer, answer.startsWith("dscb1("));
        // The answer is JSON passed inside a JavaScript string, hence the escaped quotes; the code
        // is the string "200", not a number.
        assertTrue(answer, answer.contains("\\\"code\\\":\\\"200\\\""));
        assertTrue(answer, answer.contains(cache.getSecureString("access_token")));
        // No refresh request proves the stored token was answered as it was.
        assertEquals(0, backend.calls("sys/refresh/token"));

        // a page of another site, reached by navigation, gets no token
        webView.loadUrl("https://other.example/");
        // The same stub dscb1 is reused; getLastEvaluatedJavascript returns only the latest
        // script, so these assertions see the answer to this second call.
        answer = callPage("getAccessToken", "null");
        assertFalse(answer, answer.contains(cache.getSecureString("access_token")));
        assertTrue(answer, answer.contains("\\\"code\\\":\\\"403\\\""));
    }

    @Test
    public void getAccessTokenRefreshesExpiredToken() throws Exception {
        TestBackend.logIn(app);
        String old = cache.getSecureString("access_token");
        // Setting the cached currentTimeMillis to 0 is what makes the stored token count as
        // expired in this test, so the call takes the refresh path.
        cache.putValue("currentTimeMillis", 0L);
        open("");
        callPage("getAccessToken", "null");
        // The refresh answers from a background request, so one idle is not enough; poll until a
        // callback script appears.
        waitUntil(() -> answer() != null);
        String fresh = cache.getSecureString("access_token");
        assertNotEquals(old, fresh);
        // Exactly one refresh request, and the page receives the new token, not the old one.
        assertEquals(1, backend.calls("sys/refresh/token"));
        assertTrue(answer(), answer().contains(fresh));
    }

    @Test
    public void getAccessTokenSendsLoggedOutUserToLogin() throws Exception {
        // No logIn here, so the cache holds no login when the page asks for a token.
        open("");
        callPage("getAccessToken", "null");
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // receiveResult below finds the pending request through this intent and the request code
        // it was started with.
        assertEquals(3001, next.requestCode);

        // the page gets its answer once the login screen closes
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(), answer().contains("\\\"code\\\":\\\"401\\\""));
        // Logging in before the OK result puts a token in the cache, and the answer to the page
        // must then carry it.
        TestBackend.logIn(app);
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(), answer().contains(cache.getSecureString("access_token")));
    }

    @Test
    public void refreshTokenStoresNewTokenAndFailureLogsOut() throws Exception {
        TestBackend.logIn(app);
        String old = cache.getSecureString("access_token");
        open("");
        callPage("refreshToken", "null");
        waitUntil(() -> answer() != null);
        String fresh = cache.getSecureString("access_token");
        assertNotEquals(old, fresh);
        assertTrue(answer(), answer().contains(fresh));

        // Revoking the current refresh token makes the next refresh fail on the server.
        backend.revokeRefreshToken(cache.getSecureString("refresh_token"));
        callPage("refreshToken", "null");
        // The failed refresh logs out asynchronously, so poll isLogin; only after that do the
        // login screen and the 401 answer follow.
        waitUntil(() -> !cache.isLogin());
        assertLoginOpened();
        assertTrue(answer(), answer().contains("\\\"code\\\":\\\"401\\\""));
    }

    @Test
    public void reLoginLogsOutAndCloseWebviewCloses() throws Exception {
        TestBackend.logIn(app);
        open("");
        // ReLogin finishes synchronously: logout, toast and the login screen are all visible right
        // after callPage idles.
        callPage("ReLogin", "null");
        assertFalse(cache.isLogin());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertLoginOpened();

        // closeWebview finishes the activity itself; no result is asserted.
        callPage("closeWebview", "null");
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = DetectionFlowTest.PictureCamera.class)
    public void takePhotoOpensCameraAndAnswersWhenDone() throws Exception {
        SleepWellBackend.User user = TestBackend.logIn(app);
        open("");
        callPage("takePhoto", "null");
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomCameraActivity.class.getName(), next.intent.getComponent().getClassName());
        // The camera is opened with fromType 1.
        assertEquals(1, next.intent.getIntExtra("fromType", 0));
        // The photo belongs to no monitoring batch: it is uploaded for the user.
        CustomCameraActivity camera = DetectionFlowTest.openCamera(next.intent);
        // Taking the picture uploads it and the camera finishes; the user then holds exactly one
        // photo.
        camera.findViewById(R.id.takePic).performClick();
        waitUntil(camera::isFinishing);
        assertEquals(1, user.photos.size());
        // The camera's own result code and intent are passed back, as the system would do when the
        // camera finishes.
        shadowOf(activity).receiveResult(next.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("dscb1(") && answer.contains("采集成功"));
    }

    @Test
    public void externalAppCallStartsItsIntentOnlyForJson() throws Exception {
        open("");
        // The data is a JSON string whose content is itself JSON; that content appears verbatim
        // after params= in the ACTION_VIEW data URI.
        callPage("gotoLingDeJianKang", "\"{\\\"id\\\":1}\"");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("drbreath://com.drbreath.health.android?params={\"id\":1}", next.getDataString());

        // Content that is not JSON only shows a toast; no intent is started.
        callPage("gotoLingDeJianKang", "\"not json\"");
        assertEquals("parameter format not correct", ShadowToast.getTextOfLatestToast());
        // The queue was drained at the first gotoLingDeJianKang check, so null here means this
        // call started nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
