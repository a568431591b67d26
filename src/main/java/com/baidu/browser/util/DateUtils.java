/*
 * Formats epoch milliseconds with shared SimpleDateFormat instances, and derives the previous day
 * from a yyyy-MM-dd string.
 */
package com.baidu.browser.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtils {
    /**
     * Both formatters are static and shared by all callers of this class.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取时间字符串
     */
    public static String getTimeString(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * 获取时间
     */
    public static String getTime(long time) {
        return getTimeString(time, DATE_TIME_FORMAT);
    }

    /**
     * 获取当前时间字符串
     */
    public static String getCurrentTimeString(SimpleDateFormat format) {
        return getTimeString(System.currentTimeMillis(), format);
    }

    // 获取昨天
    public static String getYesterday(String currDate) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = DATE_FORMAT.parse(currDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        calendar.setTime(date);
        // Calendar is lenient by default, so day 0 rolls back to the last day of the previous
        // month and, if needed, the previous year. For example, the first of January gives the
        // thirty-first of December of the year before. Unparseable input returns null above.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        return DATE_FORMAT.format(calendar.getTime());
    }
}
