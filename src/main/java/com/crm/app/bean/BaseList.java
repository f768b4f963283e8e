/*
 * Generic wrapper for a response whose payload is a single list under the key list.
 */
package com.crm.app.bean;

import java.util.List;

/**
 * 列表数据 {"list":[...]}
 */
public class BaseList<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
