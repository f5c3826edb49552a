/*
 * Sums file sizes under a path recursively and renders byte counts with binary units.
 */
package com.galvovex.product.storage;

import java.io.File;
import java.util.Locale;

public class FileSizeFormatter {

    /**
     * 文件夹内所有文件的字节数，不存在时为 0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for unreadable folders, and those add 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 如 0B、512B、1.50KB、2.00MB
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // 1536 becomes 1.5 in KB, giving 1.50KB; because the loop stops at TB, 2^50 bytes prints
        // as 1024.00TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
