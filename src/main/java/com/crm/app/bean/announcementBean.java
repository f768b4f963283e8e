/*
 * Notice with a title, body and time, all strings, read through getters only.
 */
package com.crm.app.bean;

/**
 * 公告
 */
public class announcementBean {
    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
