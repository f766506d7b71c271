/*
 * Formats byte counts for display.
 */
package com.renvotec.goingnews.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 字节数转为带单位的文本: 512 为 "512B", 1536 为 "1.50KB", 3145728 为 "3.00MB"
     */
    public static String getFormatSize(double size) {
        int unit = 0;
        // Division stops at TB, so larger sizes stay in TB; for example, 2048 TB prints as
        // "2048.00TB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Plain byte counts are truncated, not rounded, so 512.9 gives "512B".
            return (long) size + UNITS[0];
        }
        return new BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + UNITS[unit];
    }
}
