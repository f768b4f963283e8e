/*
 * Result of a visit, sign-in or work-report list request: the records themselves plus the days of
 * the month that have any record. Each record carries names, content, status, a date split into
 * year, month and day strings, shop and address, add time and its images. Img is also the element
 * type of OverallData.imgs, which holds images for viewing.
 */
package com.crm.app.entity;

import java.util.List;

/**
 * 拜访、签到、工作汇报列表
 */
public class WSS {
    /**
     * The records, in the order they were filled in; the getter returns this same list, not a
     * copy.
     */
    private List<wssList> list;
    /** 当月有记录的日期 */
    private List<Day> day;

    public List<wssList> getList() {
        return list;
    }

    public List<Day> getDay() {
        return day;
    }

    /**
     * 一条记录
     */
    public class wssList {
        private List<Img> images_files;
        private String nickname;
        private String name;
        private String content;
        private String status;
        /**
         * Year, month and day are separate strings rather than one date, so any comparison made on
         * them without parsing is a text comparison.
         */
        private String year;
        private String month;
        private String day;
        private String shop_name;
        private String address;
        /**
         * add_time and images_files have getters only, while every other field of a record also
         * has a setter.
         */
        private String add_time;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAdd_time() {
            return add_time;
        }

        public List<Img> getImages_files() {
            return images_files;
        }
    }

    /**
     * 有记录的日期
     */
    public static class Day {
        /**
         * Kept as a string like the day field of a record; nothing here parses it.
         */
        private String day;

        public String getDay() {
            return day;
        }
    }

    /**
     * 图片
     */
    public static class Img {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
