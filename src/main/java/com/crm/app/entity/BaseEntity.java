package com.crm.app.entity;

/**
 * 接口返回的外层数据 {"status":"200","msg":"...","data":...}
 */
public class BaseEntity<T> {
    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
