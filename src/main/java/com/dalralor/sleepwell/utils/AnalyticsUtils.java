/*
 * Thin wrappers that pass page views and click events to the AnalysysAgent SDK, with the page or
 * event name unchanged.
 */
package com.dalralor.sleepwell.utils;

import android.app.Activity;
import android.content.Context;

import com.analysys.AnalysysAgent;

/**
 * 统计（易观）
 */
public class AnalyticsUtils {

    /**
     * 页面浏览
     */
    public static void trackView(Activity activity, String pageName) {
        AnalysysAgent.pageView(activity, pageName);
    }

    /**
     * 点击事件
     */
    public static void trackClick(Context context, String eventName) {
        AnalysysAgent.track(context, eventName);
    }
}
