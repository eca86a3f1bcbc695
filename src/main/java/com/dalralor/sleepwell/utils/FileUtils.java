/*
 * Resolves and prepares locations for the app's files. Audio paths sit under a "sleepwell" folder
 * on external storage. Temporary image folders fall back to the app cache when storage is not
 * mounted. Other helpers build shareable Uris, derive renamed file names, delete files and
 * folders, and save bitmaps. Path getters create the parent folder as a side effect, but never the
 * file, so callers write to the returned path themselves.
 */
package com.dalralor.sleepwell.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件相关
 */
public class FileUtils {

    /**
     * 得到 PCM 文件存放的路径，文件名由参数 fileName 来指定，后缀为 .pcm
     */
    public static String getPcmFilePath(String fileName) {
        // An empty or null name throws NullPointerException and unmounted storage throws
        // IllegalStateException, so past these checks a path is always built.
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName isEmpty");
        }

        if (!isSdCardMounted()) {
            throw new IllegalStateException("sd card no found");
        }

        String filePath = "";
        if (isSdCardMounted()) {

            // Example: "night1" becomes "<external storage>/sleepwell/pcm/night1.pcm", while
            // "night1.pcm" is kept as is.
            if (!fileName.endsWith(".pcm")) {
                fileName += ".pcm";
            }

            String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sleepwell/pcm/";
            File parentFile = new File(parentPath);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            filePath = parentPath + fileName;
        }

        return filePath;
    }

    /**
     * Same rules as getPcmFilePath, including the .pcm suffix, but the file goes into the record
     * folder.
     */
    public static String getRecordFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName isEmpty");
        }

        if (!isSdCardMounted()) {
            throw new IllegalStateException("sd card no found");
        }

        String filePath = "";
        if (isSdCardMounted()) {

            if (!fileName.endsWith(".pcm")) {
                fileName += ".pcm";
            }

            String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sleepwell/record/";
            File parentFile = new File(parentPath);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            filePath = parentPath + fileName;
        }

        return filePath;
    }

    /**
     * 得到 WAV 文件存放的路径，文件名由参数 fileName 来指定，后缀为 .wav
     */
    public static String getWavFilePath(String fileName) {
        // Unlike the PCM getters, only null is rejected, so an empty name yields a file named just
        // ".wav".
        if (fileName == null) {
            throw new NullPointerException("fileName can't be null");
        }

        if (!isSdCardMounted()) {
            throw new IllegalStateException("sd card no found");
        }

        String filePath = "";
        if (isSdCardMounted()) {

            if (!fileName.endsWith(".wav")) {
                fileName = fileName + ".wav";
            }

            String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sleepwell/wav/";
            File parentFile = new File(parentPath);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            filePath = parentPath + fileName;
        }

        return filePath;
    }

    /**
     * Only MEDIA_MOUNTED counts as present; a read-only mount reports a different state and is
     * treated as absent.
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建图片或者头像图片要存放的临时文件
     */
    public static File createTempImageFile(Context context, String dir) {
        // dir is appended to the base path as plain text, so it must begin with a separator, as
        // the default does.
        if (TextUtils.isEmpty(dir)) {
            dir = "/sleepwell/temp/";
        }

        File base;
        // Without mounted external storage, the folder goes under the app's private cache
        // directory instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            base = Environment.getExternalStorageDirectory();
        } else {
            base = context.getCacheDir();
        }

        File tempDir = new File(base.getAbsolutePath() + dir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // Names come from the current time in milliseconds, so two calls in the same millisecond
        // return the same file; only the File object is made, nothing is written.
        String fileName = System.currentTimeMillis() + ".jpg";
        return new File(tempDir, fileName);
    }

    /**
     * Uses the same folder rules as createTempImageFile and returns the created folder itself.
     */
    public static File getTempDir(Context context, String dir) {
        if (TextUtils.isEmpty(dir)) {
            dir = "/sleepwell/temp/";
        }

        File base;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            base = Environment.getExternalStorageDirectory();
        } else {
            base = context.getCacheDir();
        }

        File tempDir = new File(base.getAbsolutePath() + dir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return tempDir;
    }

    /**
     * 获取临时文件夹路径
     */
    public static String getTempDirPath(Context context, String dir) {
        // Same folder as getTempDir, returned as an absolute path string.
        if (TextUtils.isEmpty(dir)) {
            dir = "/sleepwell/temp/";
        }

        File base;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            base = Environment.getExternalStorageDirectory();
        } else {
            base = context.getCacheDir();
        }

        File tempDir = new File(base.getAbsolutePath() + dir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return tempDir.getAbsolutePath();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        // Null or empty paths and missing files are ignored, and a failed delete is not reported.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取 Uri，在 Android N 及以上，Uri 需要使用 FileProvider 来包装一下
     */
    public static Uri getUriForFile(Context context, File file) {
        String fileProvider = context.getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, fileProvider, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 在原文件名后加上后缀，得到新的文件名称
     */
    public static String buildUniqueFileName(Context context, String originPath) {
        if (null == originPath || "".equals(originPath)) {
            return "";
        }

        // Example: "/a/b/photo.jpg" gives "photo_" + the suffix + ".jpg"; only the name is
        // returned, without the folder.
        int lastSeparator = originPath.lastIndexOf("/");
        int lastDot = originPath.lastIndexOf(".");
        // Without a "/", or without a "." in the file name itself, there is no name to rebuild, so
        // "" is returned.
        if (lastSeparator == -1 || lastDot < lastSeparator) {
            return "";
        }

        String fileName = originPath.substring(lastSeparator + 1, lastDot);

        return fileName + "_" + AppUtils.getUniqueSuffix(context) + originPath.substring(lastDot);
    }

    /**
     * 删除文件夹和文件夹中的文件
     */
    public static boolean deleteRecursively(File file) {
        boolean canDel = false;
        // Children are deleted depth-first before their folder, because a folder that still holds
        // files can't be deleted. The first failure stops the walk and returns false, and what was
        // already deleted stays gone. A plain file skips the loop and is deleted directly, and
        // null gives false.
        if (file != null && file.isDirectory()) {
            String[] files = file.list();
            for (String fileName : files) {
                boolean result = deleteRecursively(new File(file, fileName));
                if (!result) {
                    return false;
                }
            }
        }

        if (file != null) {
            canDel = file.delete();
        }
        return canDel;
    }

    /**
     * 临时文件夹（见 getTempDir）中名为 name 的文件
     */
    public static File getFile(Context context, String dir, String name) {
        // Because this goes through getTempDir, the folder is created if needed, but the file is
        // not.
        return new File(getTempDir(context, dir), name);
    }

    /**
     * 把图片以 JPEG 保存到文件
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        // Quality 100 keeps the most detail JPEG allows, and JPEG drops any alpha channel.
        // Try-with-resources closes the stream, and write errors are only logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
