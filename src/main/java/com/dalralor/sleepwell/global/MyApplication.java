/*
 * Runs process-wide setup when the app starts. onCreate first stores the application context in a
 * static field, which gives code without its own Context a way to reach it. It then hides the
 * hidden-API warning, configures the logger, crash handling, screen-size adaptation, the file
 * downloader and a global RxJava error sink, in that order. attachBaseContext installs MultiDex
 * before onCreate runs. Until onCreate has stored the context, getAppContext returns null.
 */
package com.dalralor.sleepwell.global;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import androidx.multidex.MultiDex;
import android.util.Log;

import com.dalralor.sleepwell.utils.AppManager;
import com.dalralor.sleepwell.utils.CrashReporter;
import com.dalralor.sleepwell.utils.LogUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeConfig;

public class MyApplication extends Application {
    /**
     * Written once in onCreate and read through getAppContext, including by HttpClientManager when
     * the session becomes invalid.
     */
    private static Context sAppContext;
    public boolean isLogout;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other init step, so anything those steps register can already call
        // getAppContext.
        sAppContext = this;
        hideHiddenApiWarning();
        initLogger();
        initCrashHandler();
        initAutoSize();
        initFileDownloader();
        initRxErrorHandler();
    }

    /**
     * 屏幕适配
     */
    private void initAutoSize() {
        // Changes the AutoSizeConfig singleton, so these settings apply to every screen that
        // AutoSize adapts.
        AutoSizeConfig.getInstance()
                // 是否支持Fragment
                .setCustomFragment(true)
                //是否屏蔽系统字体大小对AutoSize的影响, 如果为true, app内的字体的大小将不会跟随系统设置中字体大小的改变
                .setExcludeFontScale(true)
                //是否使用设备的实际尺寸做适配
                .setUseDeviceSize(true);
    }

    /**
     * 下载器初始化
     */
    private void initFileDownloader(){
        // 关闭打印 FileDownloader 框架的 log 信息
        FileDownloadLog.NEED_LOG = false;
        // Binds the downloader to this Application, and the settings only take effect on commit().
        // The 15000 values are milliseconds, so connect and read each time out after 15 seconds.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(
                new FileDownloadUrlConnection.Configuration().connectTimeout(15000).readTimeout(15000)))
                .commit();
    }

    /**
     * RxJava内部的异常处理(RxJava的onError)
     */
    private void initRxErrorHandler(){
        // Once a handler is set, RxJava sends undeliverable errors here instead of to the thread's
        // uncaught exception handler. handleError has an empty body, so such errors are dropped
        // without any log.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            // 吞掉未处理的异常，避免应用崩溃
            public void handleError(Throwable throwable) {
            }
        });
    }


    /**Android9.0反射隐藏api限制策略 **/
    private void hideHiddenApiWarning() {
        // P is API 28. On older releases the method returns at once and changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread instance.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);

            // Sets the boolean field on that instance to true. If the class, method or field is
            // missing, the exception is caught and printed, and startup carries on.
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up LogUtils with logging on but console and file output off, then logs the config's
     * toString at info level. The added formatter turns any ArrayList argument into a labelled
     * string through its toString.
     */
    public void initLogger() {
        LogUtils.info(LogUtils.getConfig()
                        .setLogSwitch(true)
                        .setConsoleSwitch(false)
                        .setGlobalTag("tag")
                        .setLogHeadSwitch(true)
                        .setLog2FileSwitch(false)
                        .setDir("")
                        .setFilePrefix("")
                        .setBorderSwitch(true)
                        .setSingleTagSwitch(true)
                        .setConsoleFilter(Log.VERBOSE)
                        .setFileFilter(Log.VERBOSE)
                        .setStackDeep(1)
                        .setStackOffset(0)
                        .setSaveDays(3)
                        .addFormatter(new LogUtils.LogFormatter<ArrayList>() {
                            @Override
                            public String format(ArrayList data) {
                                return "LogUtils Formatter ArrayList { " + data.toString() + " }";
                            }
                        })
                        .toString()
        );
    }

    /**
     * 初始化CrashHandler
     */
    @SuppressLint("MissingPermission")
    private void initCrashHandler() {
        // When a crash is reported, the listener logs the file name, finishes every activity that
        // AppManager tracks, and then kills this process. The activities are closed first because
        // nothing runs after killProcess.
        CrashReporter.init(new CrashReporter.CrashListener() {
            @Override
            public void onCrash(String fileName, Throwable ex) {
                LogUtils.error(fileName);
                AppManager.getInstance().finishAllActivities();
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * Returns null if it is called before onCreate has run.
     */
    public static Context getAppContext() {
        return sAppContext;
    }


    /*************************** Android Multidex 相关 *******************************/
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super.attachBaseContext because MultiDex needs the base context. It runs
        // before onCreate, so classes in secondary dex files can load during setup.
        MultiDex.install(this);
    }
}
