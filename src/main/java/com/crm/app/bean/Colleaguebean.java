package com.crm.app.bean;

/**
 * 添加同事接口返回，data 为添加的同事
 */
public class Colleaguebean {
    private String status;
    private String msg;
    private UserBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public UserBean getData() {
        return data;
    }
}
