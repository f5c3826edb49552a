/*
 * The pattern must match the whole string: a 1, then a digit from 3 to 9, then nine more digits.
 */
package com.galvovex.product.util;

public class PhoneUtil {

    /**
     * 中国大陆 11 位手机号
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
