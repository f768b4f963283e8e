/*
 * Holds a list of orders, each exposing only getters for its cart id, add time and pay type
 * strings; no setter or constructor here assigns these fields.
 */
package com.crm.app.entity;

import java.util.List;

/**
 * 订单列表
 */
public class OrderList {
    private List<Order> list;

    public List<Order> getList() {
        return list;
    }

    /**
     * 订单
     */
    public static class Order {
        private String cart_id;
        private String add_time;
        private String pay_type;

        public String getCart_id() {
            return cart_id;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getPay_type() {
            return pay_type;
        }
    }
}
