/*
 * Installs a default uncaught-exception handler. It writes the stack trace to a file, passes the
 * file path to the listener, and then hands the crash to whichever handler was installed before.
 */
package com.dalralor.sleepwell.utils;

import com.dalralor.sleepwell.global.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常：把堆栈写入缓存目录 crash/ 下的文件，再交给监听
 */
public class CrashReporter {

    public interface CrashListener {
        void onCrash(String fileName, Throwable ex);
    }

    public static void init(final CrashListener listener) {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            String fileName = save(ex);
            if (listener != null) listener.onCrash(fileName, ex);
            // Chaining to the previous handler keeps the platform's normal crash handling,
            // including ending the process.
            if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
        });
    }

    private static String save(Throwable ex) {
        // File names have one-second resolution, so a second crash within the same second writes
        // to the same file and replaces the first.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File dir = new File(MyApplication.getAppContext().getCacheDir(), "crash");
        File file = new File(dir, "crash_" + time + ".txt");
        // If the directory cannot be created, the path is still returned even though nothing was
        // written.
        if (!dir.exists() && !dir.mkdirs()) return file.getPath();
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
