/*
 * Turns a timestamp string into display text, using string resources for the recent cases.
 */
package com.renvotec.goingnews.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvotec.goingnews.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 发布时间转为友好显示: 一分钟内 "刚刚", 一小时内 "N 分钟前", 一天内 "N 小时前",
 * 更早则今年内为 "MM-dd HH:mm", 往年为 "yyyy-MM-dd"
 */
public class FriendlyTimeTool {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 空时间返回 "", 无法按 pattern 解析时原样返回
     */
    public static String getTimeDisplay(Context context, String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            // Parsed in the device's default time zone with the US locale, so month or day names
            // in the pattern must be in English.
            date = new SimpleDateFormat(pattern, Locale.US).parse(time);
        } catch (ParseException | IllegalArgumentException e) {
            return time;
        }
        // A time in the future gives a negative diff and shows as just now.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return context.getString(R.string.time_just_now);
        }
        if (diff < HOUR) {
            // Rounds down to whole minutes: 119 seconds ago shows as 1 minute.
            return context.getString(R.string.time_minutes_ago, diff / MINUTE);
        }
        if (diff < DAY) {
            return context.getString(R.string.time_hours_ago, diff / HOUR);
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Years are compared by calendar, so a time two days back across the new year is shown
        // with its year.
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd", Locale.US).format(date);
    }
}
