package com.crm.app.bean;

/**
 * 个人中心接口返回，data 为用户资料
 */
public class Testbean extends Basebean<UserBean> {
}
