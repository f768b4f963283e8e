/*
 * Wraps java.util.Calendar so that callers see 1-based months and a Sunday-first weekday index.
 * Each method builds its own Calendar in the default time zone.
 */
package com.crm.app.calendar;

import java.util.Calendar;

/**
 * 日期工具。月份都从 1 开始。
 */
public class DateUtil {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 今天星期几，例如 "星期一"
     */
    public static String getWeek() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK from 0.
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH starts at 0 for January; the +1 gives the 1-based month used everywhere
        // else.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月的天数
     */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the date that is set is used.
        c.clear();
        c.set(year, month - 1, 1);
        // Example: year 2016, month 2 gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月 1 号是星期几，0 为星期日
     */
    public static int getWeekDayFromDate(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
