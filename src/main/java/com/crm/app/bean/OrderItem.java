/*
 * Describes one order: its goods lines in list, plus buyer details and price fields, all held as
 * strings. Goods is a nested line item with a name, a quantity and a line total. Every field has
 * only a getter.
 */
package com.crm.app.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderItem {
    private List<Goods> list;
    private String cart_id;
    private String add_time;
    private String nickname;
    private String phone;
    private String address;
    /**
     * Prices are kept as strings and no arithmetic happens here, so any sum or comparison needs
     * parsing first.
     */
    private String cost_price;
    private String pay_type;
    private String online_price;
    private String offline_price;
    private String pay_status;
    private String activity_price;
    private String pay_price;

    public String getCart_id() {
        return cart_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCost_price() {
        return cost_price;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOnline_price() {
        return online_price;
    }

    public String getOffline_price() {
        return offline_price;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public List<Goods> getList() {
        return list;
    }

    /**
     * 订单中的商品
     */
    public static class Goods {
        private String name;
        /**
         * Quantity of this line, stored as a string.
         */
        private String number;
        private String total_price;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getTotal_price() {
            return total_price;
        }
    }
}
