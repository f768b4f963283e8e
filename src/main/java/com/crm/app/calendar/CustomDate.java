/*
 * Plain holder for a year, a 1-based month and a day, with no range checks. The no-argument
 * constructor takes today's date from DateUtil.
 */
package com.crm.app.calendar;

import java.io.Serializable;

/**
 * 日历上的一天。month 从 1 开始。
 */
public class CustomDate implements Serializable {
    public int year;
    public int month;
    public int day;

    /**
     * 今天
     */
    public CustomDate() {
        this(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay());
    }

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * 例如 2016-3-5，请假的起止时间就是它加上 " 9:00:00" 之类
     */
    @Override
    public String toString() {
        // No zero padding, so October 5 gives 2016-10-5 and March 5 gives 2016-3-5.
        return year + "-" + month + "-" + day;
    }
}
