/*
 * Formats dates as strings in the device's default time zone and locale, re-rendering a
 * fixed-layout date string or formatting a Date or the current time.
 */
package com.dalralor.sleepwell.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式工具类
 */
public class DateUtils {

    /**
     * 日期格式转换
     */
    public static String convertDateFormat(String dateString, String format) {
        String newDateString = "";
        // A null or empty format falls back to the input layout, so the value is re-rendered
        // unchanged.
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        try {
            // Any parse failure returns ""; e.g. with format "HH:mm", an input whose time part is
            // 08:30:15 yields "08:30".
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            newDateString = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newDateString;
    }

    public static String formatHourMinute(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public static String currentDateTimeString() {
        // Gives fourteen digits with no separators, from year down to second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return sdf.format(date);
    }
}
