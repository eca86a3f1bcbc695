/*
 * Turns byte counts into short human-readable strings and sums the bytes under a directory tree.
 * formatSize divides by 1024 step by step and stops at the first unit whose value is at least 1,
 * while getFolderSize recurses into subdirectories and adds file lengths.
 */
package com.dalralor.sleepwell.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 显示文件大小的工具类
 */
public class FileSizeUtils {

    /**
     * 将文件大小转换为 KB MB GB TB
     *
     * @param size 文件大小(B)
     */
    public static String formatSize(double size) {

        // Anything under 1024 bytes, including zero and negative sizes, yields "0KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the shortest decimal form before rounding
            // half-up to two places; e.g. 1536 bytes gives 1.5 and then "1.50KB".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

    }

    /**
     * 获取文件夹的内容大小
     *
     * @param f
     */
    public static long getFolderSize(File f) {
        long size = 0;

        try {
            // listFiles returns null when f is not a readable directory; the loop then throws, the
            // catch prints it and that subtree counts as 0.
            File files[] = f.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    size += getFolderSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }
}
