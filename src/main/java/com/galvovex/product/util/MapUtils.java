/*
 * Lenient integer lookup: " 42 " gives 42, while a null map, a missing key, "4.5" or an
 * overflowing value all give 0.
 */
package com.galvovex.product.util;

import java.util.Map;

public class MapUtils {

    /**
     * 取整数值，没有或不是整数时为 0
     */
    public static int getInt(Map<String, String> map, String key) {
        try {
            return Integer.parseInt(map.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
