/*
 * Generic envelope for every response. status is kept as a string, and data holds the typed
 * payload whose type subclasses such as Testbean fix.
 */
package com.crm.app.bean;

/**
 * 接口返回的外层数据 {"status":"200","msg":"...","data":...}
 */
public class Basebean<T> {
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
