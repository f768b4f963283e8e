package com.crm.app.entity;

import com.crm.app.bean.Basebean;

/**
 * 接口返回的外层数据 {"status":"200","msg":"...","data":...}，与 Basebean 相同
 */
public class BaseEntity<T> extends Basebean<T> {
}
