/*
 * Relays WebView page events to optional listeners set by the hosting screen. Load progress and
 * page titles go to ProgressListener and TitleListener when one is set, and file chooser requests
 * go to a FileChooserListener. Geolocation requests are answered through a modal AlertDialog built
 * on the stored Context.
 */
package com.dalralor.sleepwell.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 自定义的 WebChromeClient，将加载进度和网页标题回调给监听器
 */
public class CustomWebChromeClient extends WebChromeClient {
    private TitleListener titleListener;
    /**
     * Read by onShowFileChooser; while it is null, each file chooser request is declined by
     * returning false.
     */
    private FileChooserListener fileChooserListener;
    private ProgressListener progressListener;

    /**
     * Used only to build the geolocation dialog, so it must be a context that can show a dialog,
     * such as an Activity.
     */
    private Context context;

    public CustomWebChromeClient(Context context) {
        this.context = context;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 监听网页标题
     */
    public void setTitleListener(TitleListener listener) {
        titleListener = listener;
    }

    /**
     * This and the window, icon, focus and JavaScript dialog overrides below add nothing to
     * WebChromeClient, so WebView keeps its default handling for them.
     */
    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        // Progress values from 0 to 100 are dropped when no listener is set; the base
        // implementation is not called.
        if (progressListener != null) {
            progressListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Titles are forwarded only while a listener is set; otherwise they are discarded.
        if (titleListener != null) {
            titleListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    /**
     * 请求获取地理位置权限
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Back and outside taps can't cancel the dialog, so the request is answered through one of
        // the two buttons. The last invoke argument (retain) is false, so the choice is not
        // remembered and the origin is asked again on its next request.
        new AlertDialog.Builder(context)
            .setMessage(origin + " 请求获取您的位置信息")
            .setCancelable(false)
            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            })
            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            })
            .show();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true tells WebView the request is handled. The listener must then deliver a
        // result through filePathCallback, passing null on cancel. Without a listener WebView
        // cancels the request itself.
        if (fileChooserListener != null) {
            return fileChooserListener.showFileChooser(webView, filePathCallback, fileChooserParams);
        }

        return false;
    }

    /**
     * Receives each title WebView reports for the page being shown.
     */
    public interface TitleListener {
        /**
         * 标题回调
         */
        void onReceivedTitle(WebView webView, String title);
    }

    /**
     * Receives the load progress WebView reports, from 0 to 100.
     */
    public interface ProgressListener {
        void onProgressChanged(WebView webView, int progress);
    }

    /**
     * The boolean it returns is passed straight back to WebView as onShowFileChooser's result.
     */
    public interface FileChooserListener {
        boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                FileChooserParams fileChooserParams);
    }

}
