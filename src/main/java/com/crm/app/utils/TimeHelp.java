/*
 * Reads the current date and time fields, or a formatted timestamp, from the default time zone.
 */
package com.crm.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 当前日期、时间
 */
public class TimeHelp {

    public static int getYear() {
        // Each getter builds a new Calendar, so separate calls made across midnight can return
        // parts of different days.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 月份 1-12
     */
    public static int getMonth() {
        // Calendar.MONTH starts at 0 for January, so 1 is added.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当前小时 0-23
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getNowDate() {
        // A new formatter is made on each call, so calls from several threads do not share one
        // formatter.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getSystemDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
