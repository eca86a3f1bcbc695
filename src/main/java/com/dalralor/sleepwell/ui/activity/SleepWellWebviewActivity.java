/*
 * Shows a web page whose URL and optional title come from the intent, inside a DWebView with a JS
 * bridge. initWebView sets up the web settings, attaches the page and chrome clients, registers
 * JsBridge and loads the URL. The chrome client reports progress and titles, and the page client
 * swaps in an error view when a load fails. Page script calls JsBridge to get or refresh the
 * access token, log in again, close the page, take a photo or open another app; each answer goes
 * back through a CompletionHandler. jsCallback keeps the latest handler, so results that come back
 * through onActivityResult can still be answered.
 */
package com.dalralor.sleepwell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalralor.sleepwell.R;
import com.dalralor.sleepwell.dsbridge.CompletionHandler;
import com.dalralor.sleepwell.dsbridge.DWebView;
import com.dalralor.sleepwell.model.ParameterToHtmlInfo;
import com.dalralor.sleepwell.model.data.UserData;
import com.dalralor.sleepwell.net.HttpClientManager;
import com.dalralor.sleepwell.net.RxLifecycleHelper;
import com.dalralor.sleepwell.net.api.SleepWellApi;
import com.dalralor.sleepwell.net.callback.GenericObserver;
import com.dalralor.sleepwell.net.exception.ResponeThrowable;
import com.dalralor.sleepwell.utils.CustomWebChromeClient;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.dalralor.sleepwell.utils.ToastUtils;
import com.dalralor.sleepwell.widget.TitleView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 加载自定义html页面
 *
 */
public class SleepWellWebviewActivity extends BaseActivity {

    @BindView(R.id.id_progress_bar)
    ProgressBar id_progress_bar;
    @BindView(R.id.id_webview)
    DWebView id_web_view;
    @BindView(R.id.id_netErrorTipView)
    ViewGroup id_netErrorTipView;

    @BindView(R.id.title)
    TitleView titleView;

    private String url;
    private String title;
    /**
     * Set by onReceivedError. Once true, backClick finishes the activity instead of walking page
     * history, because the history then ends at about:blank.
     */
    private boolean loadFailed;
    /**
     * Set by backClick after goBack, so that onPageFinished copies the returning page's title.
     * Cleared once a title is received or applied.
     */
    private boolean titleNeeded;

    private Gson gson = new Gson();


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_well_webview;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        initWebView();
    }

    /**
     * 初始化webview设置
     */
    private void initWebView() {
        id_web_view.setVerticalScrollBarEnabled(false);
        id_web_view.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DWebView.setWebContentsDebuggingEnabled(true);
        }
        id_web_view.requestFocusFromTouch();
        WebSettings ws = id_web_view.getSettings();
        ws.setJavaScriptEnabled(true);
        //启用DOM存储
        ws.setDomStorageEnabled(true);
        //设置支持数据库
        ws.setDatabaseEnabled(true);
        // One private app directory serves both the web database and geolocation storage.
        String databasePath = context.getDir("database", Context.MODE_PRIVATE).getPath();
        ws.setDatabasePath(databasePath);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath(databasePath);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setAllowFileAccess(true);
        //设置不支持缩放
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        //支持内容重新布局
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置缓存模式，不使用缓存
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        id_web_view.setWebViewClient(new WebPageClient());
        CustomWebChromeClient chromeClient = new CustomWebChromeClient(this);
        chromeClient.setProgressListener((view, progress) -> onProgressChanged(view, progress));
        chromeClient.setTitleListener((view, title) -> onReceivedTitle(view, title));
        // The intent title is shown right away; onReceivedTitle may later replace it with the
        // page's own title.
        if (StringUtils.isNotEmpty(title)) {
            titleView.setTitle(title);
        }
        id_web_view.setWebChromeClient(chromeClient);

        // Registered before loadUrl, so the bridge object is already attached when the first page
        // starts running script.
        JsBridge jsBridge = new JsBridge();
        id_web_view.addJavascriptObject(jsBridge, null);

        id_web_view.loadUrl(url);
    }


    /**
     * 获取网页加载进度变化
     *
     * @param view     WebView
     * @param progress progress
     */
    private void onProgressChanged(WebView view, int progress) {
        if (null != id_progress_bar) {
            // At 100 the bar is hidden. Any other value, for example 40, makes it visible and
            // fills it to 40.
            if (progress == 100) {
                id_progress_bar.setVisibility(View.GONE);
            } else {
                if (View.VISIBLE != id_progress_bar.getVisibility()) {
                    id_progress_bar.setVisibility(View.VISIBLE);
                }
                id_progress_bar.setProgress(progress);
            }
        }
    }

    /**
     * webview页面的title
     */
    private void onReceivedTitle(WebView view, String title) {
        titleNeeded = false;
        // The title is blanked when it is empty, when there is no network, or when it contains
        // "Error", so an error page's title is never shown.
        if (!StringUtils.isNotEmpty(title) || !isNetworkAvailable() || title.contains("Error")) {
            // Guards against a callback arriving after unbind has nulled the view fields.
            if (null == titleView) {
                return;
            }
            titleView.setTitle("");

        } else {
            if (null == titleView) {
                return;
            }
            titleView.setTitle(title);
        }
    }

    @Override
    public void backClick(View view) {
        // Back walks the page history unless a load has failed; otherwise it closes the activity.
        if (id_web_view.canGoBack() && !loadFailed) {
            id_web_view.goBack();
            titleNeeded = true;
        } else {
            finish();
        }
    }

    protected void showErrorView() {
        id_web_view.setVisibility(View.GONE);
        id_netErrorTipView.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.id_netErrorTipView})
    public void btnClick(View view) {
        // 点击错误view重新加载url
        id_netErrorTipView.setVisibility(View.GONE);
        id_web_view.setVisibility(View.VISIBLE);
        id_web_view.loadUrl(url);
    }

    public class WebPageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            // Copies the page title only after a back navigation has set titleNeeded, and only
            // when the title is non-empty.
            if (StringUtils.isNotEmpty(view.getTitle()) && titleNeeded) {
                if (null == titleView) {
                    return;
                }
                titleView.setTitle(view.getTitle());
                titleNeeded = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed page is replaced by a blank page before the error view is shown. Tapping
            // the error view in btnClick reloads url.
            view.loadUrl("about:blank");
            showErrorView();
            loadFailed = true;
        }
    }


    /**
     * Latest handler passed by getAccessToken, refreshToken or takePhoto. onActivityResult replies
     * to it, so a newer call replaces one that is still waiting.
     */
    private CompletionHandler<String> jsCallback;

    /**
     * js与native调用的工具类
     */
    public class JsBridge {

        @JavascriptInterface
        public void getAccessToken(Object msg, CompletionHandler<String> handler) {
            // Stored before the origin check, so a login started below can later be answered
            // through onActivityResult.
            jsCallback = handler;
            if (refuseOtherPage(handler)) {
                return;
            }
            try {
                if (sessionManager.isLogin()) {
                    String access_token = sessionManager.getSecureString("access_token");
                    String expires_in = sessionManager.getString("expires_in");
                    long currentTime = System.currentTimeMillis();
                    long startTime = sessionManager.getTokenTime();
                    // Token age in whole seconds, compared with expires_in. A token saved
                    // 3,000,000 ms ago is 3000 s old and still valid with expires_in "7200"; from
                    // 7200 s onward it is refreshed. A non-numeric expires_in lands in the catch
                    // below and answers 400.
                    long elapsedSeconds = (currentTime - startTime) / 1000;
                    if (elapsedSeconds < Long.parseLong(expires_in)) {
                        // access_token有效，回参数值
                        ParameterToHtmlInfo htmlInfo = new ParameterToHtmlInfo();
                        htmlInfo.setAccess_token(access_token);
                        htmlInfo.setCode("200");
                        htmlInfo.setMsg("获取成功");
                        handler.complete(gson.toJson(htmlInfo));
                    } else {
                        // 已过期,调用接口刷新token
                        String refresh_token = sessionManager.getSecureString("refresh_token");
                        fetchAccessToken(refresh_token, handler);
                    }
                } else {
                    // A user who is not logged in gets no reply here. The reply comes from
                    // onActivityResult under request code 3001.
                    navigateToLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ParameterToHtmlInfo htmlInfo = new ParameterToHtmlInfo("400", "数据解析出现异常");
                handler.complete(gson.toJson(htmlInfo));
            }
        }

        @JavascriptInterface
        public void refreshToken(Object msg, CompletionHandler<String> handler) {
            LogUtils.d("刷新token");
            jsCallback = handler;
            if (refuseOtherPage(handler)) {
                return;
            }
            // Refreshes from the server every time, whether or not the current token has expired.
            String refresh_token = sessionManager.getSecureString("refresh_token");
            fetchAccessToken(refresh_token, jsCallback);
        }

        @JavascriptInterface
        public void ReLogin(Object msg, CompletionHandler<String> handler) {
            LogUtils.d("重新登录");
            ToastUtils.showToast(context, "登录已失效，请重新登录");
            // Clears the session and opens login at the top of a cleared task; the handler is not
            // completed.
            sessionManager.setLogin(false);
            sessionManager.clearUserInfo();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("fromType", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @JavascriptInterface
        public void closeWebview(Object msg, CompletionHandler<String> handler) {
            finish();
        }

        /**
         * 采集拍照
         */
        @JavascriptInterface
        public void takePhoto(Object msg, CompletionHandler<String> handler) {
            // Answered from onActivityResult under request code 3010, and only when the camera
            // screen returns RESULT_OK.
            jsCallback = handler;
            // 跳转拍照页面
            Intent intent = new Intent(context, CustomCameraActivity.class);
            // 作为一个参数传递过去
            intent.putExtra("batchNo", "");
            intent.putExtra("fromType", 1);
            startActivityForResult(intent, 3010);
        }

        @JavascriptInterface
        public void gotoLingDeJianKang(Object msg, CompletionHandler<String> handler) {
            try {
                String param = (String) msg;
                // The page's parameter must pass isValidFormat before it goes into the deep link's
                // params query. Any exception, including having no app to open the link, ends in
                // the install-app toast.
                if (!StringUtils.isValidFormat(param)) {
                    ToastUtils.showToast(context, "parameter format not correct");
                    return;
                }
                LogUtils.d("paramStr:" + param);
                String uriStr = "drbreath://com.drbreath.health.android?params=" + param;
                Uri uri = Uri.parse(uriStr);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(context, "跳转失败，请先安装应用");
            }
        }

    }

    /**
     * 刷新令牌换取access_token
     */
    private void fetchAccessToken(String refresh_token, CompletionHandler<String> handler) {
        // Shared by the expired-token path and refreshToken. Every outcome completes the given
        // handler, with 200 and the new token or with 401.
        HttpClientManager.getInstance().createService(SleepWellApi.class).refreshToken(refresh_token)
                .compose(RxLifecycleHelper.bindLifecycle(SleepWellWebviewActivity.this))
                .subscribe(new GenericObserver<UserData>(this) {
                    @Override
                    public void onSuccess(UserData userData) {
                        // A response without token info is treated like a failed call: the session
                        // is cleared, login opens and the page gets 401.
                        if (userData.getTokenInfo() != null) {
                            String access_token = userData.getTokenInfo().getAccess_token();
                            sessionManager.saveToken(userData.getTokenInfo());
                            ParameterToHtmlInfo htmlInfo = new ParameterToHtmlInfo("200", "获取成功");
                            htmlInfo.setAccess_token(access_token);
                            handler.complete(gson.toJson(htmlInfo));
                        } else {
                            ToastUtils.showToast(SleepWellWebviewActivity.this.context, "登录已失效，请重新登录");
                            sessionManager.setLogin(false);
                            sessionManager.clearUserInfo();
                            Intent intent = new Intent(SleepWellWebviewActivity.this.context, LoginActivity.class);
                            intent.putExtra("fromType", 1);
                            startActivity(intent);
                            handler.complete(gson.toJson(new ParameterToHtmlInfo("401", "登录已失效，请重新登录")));
                        }
                    }


                    @Override
                    public void onFailure(ResponeThrowable throwable) {
                        ToastUtils.showToast(SleepWellWebviewActivity.this.context, "登录已失效，请重新登录");
                        sessionManager.setLogin(false);
                        sessionManager.clearUserInfo();
                        Intent intent = new Intent(SleepWellWebviewActivity.this.context, LoginActivity.class);
                        intent.putExtra("fromType", 1);
                        startActivity(intent);
                        handler.complete(gson.toJson(new ParameterToHtmlInfo("401", "登录已失效，请重新登录")));
                    }
                });
    }


    /**
     * token只交给与打开的网址同源的页面，其它页面回403
     */
    private boolean refuseOtherPage(CompletionHandler<String> handler) {
        // String.valueOf turns a missing current URL into the text "null", which cannot match the
        // opened URL's scheme and is refused. The page passes only if scheme and authority (host
        // and port) both equal those of url; a different port also gets 403.
        Uri page = Uri.parse(String.valueOf(id_web_view.getUrl()));
        Uri own = Uri.parse(url);
        if (TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getAuthority(), own.getAuthority())) {
            return false;
        }
        handler.complete(gson.toJson(new ParameterToHtmlInfo("403", "无权获取")));
        return true;
    }

    /**
     * 跳转登录
     */
    private void navigateToLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 3001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful photo answers 200. A cancelled camera screen sends no reply.
        if (requestCode == 3010 && resultCode == RESULT_OK) {
            ParameterToHtmlInfo htmlInfo = new ParameterToHtmlInfo("200", "采集成功");
            jsCallback.complete(gson.toJson(htmlInfo));
        } else if (requestCode == 3001) {
            // 登录成功后把token交给网页，否则告诉网页未登录
            if (resultCode == RESULT_OK) {
                // After a successful login the token request runs again with the stored handler,
                // so it passes through the same origin check and expiry logic.
                new JsBridge().getAccessToken(null, jsCallback);
            } else {
                jsCallback.complete(gson.toJson(new ParameterToHtmlInfo("401", "未登录")));
            }
        }
    }

}
