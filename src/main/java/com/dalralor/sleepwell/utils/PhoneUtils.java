/*
 * Masks a phone number by keeping the given numbers of leading and trailing characters and
 * replacing every character between them with a star.
 */
package com.dalralor.sleepwell.utils;

/**
 * 手机号工具
 */
public class PhoneUtils {

    /**
     * 保留前 keepHead 位和后 keepTail 位，中间用 * 代替，如 138****5678
     */
    public static String maskPhone(int keepHead, int keepTail, String phone) {
        // Null, or a string no longer than the two kept parts together, comes back unchanged.
        if (phone == null || phone.length() <= keepHead + keepTail) return phone;
        StringBuilder sb = new StringBuilder(phone.substring(0, keepHead));
        for (int i = keepHead; i < phone.length() - keepTail; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - keepTail)).toString();
    }
}
