package com.crm.app.bean;

/**
 * 个人中心接口返回，data 为用户资料
 */
public class Testbean {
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
