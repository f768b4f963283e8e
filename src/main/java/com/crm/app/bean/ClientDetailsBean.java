/*
 * Holds one customer's details, all as strings, including times and status values. uid,
 * order_status, system, identity_status, order_time and log_time have getters only. nickname,
 * shop_name, address, status, description and phone also have setters, so they can be changed
 * locally.
 */
package com.crm.app.bean;

/**
 * 客户详情
 */
public class ClientDetailsBean {
    private String uid;
    private String nickname;
    private String shop_name;
    private String address;
    private String order_status;
    /**
     * Separate from order_status; both are plain strings and neither is parsed here.
     */
    private String status;
    private String system;
    private String identity_status;
    private String order_time;
    private String log_time;
    private String description;
    private String phone;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getOrder_status() {
        return order_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSystem() {
        return system;
    }

    public String getIdentity_status() {
        return identity_status;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getLog_time() {
        return log_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
