package com.crm.app.bean;

/**
 * 添加同事接口返回，data 为添加的同事
 */
public class Colleaguebean extends Basebean<UserBean> {
}
