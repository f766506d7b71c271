/*
 * Formats a millisecond duration by reading it as a UTC instant and printing it with the caller's
 * pattern.
 */
package com.renvotec.goingnews.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 按 pattern 格式化一段毫秒时长, 如 pattern "mm:ss" 时 83000 为 "01:23"
     */
    public static String convertMillsToDate(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Without UTC, the device's local offset would shift the hours.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
