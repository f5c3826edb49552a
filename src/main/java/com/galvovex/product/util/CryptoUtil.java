/*
 * Hashes the text as UTF-8 with SHA-256 and returns the 32-byte digest as 64 lowercase hex digits.
 */
package com.galvovex.product.util;

import java.security.MessageDigest;

/**
 * 密码在发送前做 SHA-256 摘要，服务器只保存和比较摘要
 */
public class CryptoUtil {

    public static String encrypt(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
