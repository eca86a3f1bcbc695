/*
 * Static helpers that read the app's own package data, convert dp to pixels and build unique
 * file-name suffixes. They also hand intents to the system to install an apk or to start the app
 * from its launcher entry.
 */
package com.dalralor.sleepwell.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * 应用信息与安装
 */
public class AppUtils {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 自己的包总能找到
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: at density 2.75, 10 dp
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 文件名用的唯一后缀
     */
    public static String getUniqueSuffix(Context context) {
        // The suffix is milliseconds since the epoch, an underscore, then the first 8 characters
        // of a random UUID, so two calls in the same millisecond still almost surely differ.
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * 交给系统安装器安装 apk
     */
    public static void installApk(Context context, File apk) {
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException if no provider with that authority covers the file's directory.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as not running.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Compares process names, so a process counts only if its name equals packageName
            // exactly.
            if (packageName.equals(process.processName)) return true;
        }
        return false;
    }

    /**
     * 从启动页打开应用，带上推送消息
     */
    public static void launchApp(Context context, Serializable newsEntity) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the package has no launcher intent, the call does nothing.
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The payload is sent under the key "newsEntity".
        intent.putExtra("newsEntity", newsEntity);
        context.startActivity(intent);
    }
}
