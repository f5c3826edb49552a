/*
 * Null-tolerant helpers: blank means null or empty after trim, and null becomes an empty string.
 */
package com.galvovex.mobile.common;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 变为空串
     */
    public static String StringToString(String str) {
        return str == null ? "" : str;
    }
}
