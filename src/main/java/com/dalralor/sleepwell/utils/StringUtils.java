/*
 * String checks and formatting: emptiness tests, JSON detection, digit-only checks, and turning a
 * comma-separated list of weekday numbers into Chinese weekday names.
 */
package com.dalralor.sleepwell.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Index 0 is Monday, so a day number n maps to WEEK_DAYS[n - 1].
     */
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 是否为json对象或数组（服务端的明文），否则为密文
     */
    public static boolean isJson(String str) {
        if (isEmpty(str)) return false;
        try {
            // nextValue parses only the first value after trimming, so a bare word or number
            // yields a non-container value and the check returns false.
            Object value = new JSONTokener(str.trim()).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 是否为整数（只含数字）
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) return false;
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, not only 0 to 9.
            if (!Character.isDigit(str.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 传给其他应用的参数须为json
     */
    public static boolean isValidFormat(String str) {
        return isJson(str);
    }

    /**
     * 重复的星期，如 "1,3,5" 显示为 "周一、周三、周五"（1..7 为周一..周日）
     */
    public static String formatRepeat(String repeat) {
        if (isEmpty(repeat)) return "";
        StringBuilder sb = new StringBuilder();
        // Trace: "1, 3,9,x" gives 周一、周三, because 9 falls outside 1..7 and x is not numeric, and
        // the separator goes only between kept names.
        for (String day : repeat.split(",")) {
            day = day.trim();
            if (!isNumeric(day)) continue;
            int index = Integer.parseInt(day) - 1;
            if (index < 0 || index >= WEEK_DAYS.length) continue;
            if (sb.length() > 0) sb.append("、");
            sb.append(WEEK_DAYS[index]);
        }
        return sb.toString();
    }
}
