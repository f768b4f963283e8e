/*
 * Holds one response that can carry either a list of dealers or a list of goods, plus goods
 * categories. Both classes expose mostly getters, so their fields are filled from outside the
 * class. Only price, production_time and sort on an item can be changed after loading.
 */
package com.crm.app.entity;

import com.crm.app.bean.ShoopingTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商列表 / 商品列表（含商品分类）
 */
public class Agent {
    /**
     * Null if the response carried no list.
     */
    private List<agentItem> list;
    /**
     * Goods categories, used with goods lists.
     */
    private ArrayList<ShoopingTypeBean> category;

    public List<agentItem> getList() {
        return list;
    }

    public ArrayList<ShoopingTypeBean> getCategory() {
        return category;
    }

    /**
     * 经销商或商品
     */
    public static class agentItem {
        private String agent_id;
        private String nickname;
        private String phone;
        private String address;
        private String description;
        private String goods_id;
        private String name;
        private String img_thumb;
        private String isAllow;
        /**
         * Stock and prices are kept as strings, so they must be parsed before doing arithmetic.
         */
        private String stock;
        private String price;
        private String price_cost;
        private String price_scope_des;
        private String production_time;
        private String sort;

        public String getAgent_id() {
            return agent_id;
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

        public String getDescription() {
            return description;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getImg_thumb() {
            return img_thumb;
        }

        public String getIsAllow() {
            return isAllow;
        }

        public String getStock() {
            return stock;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice_cost() {
            return price_cost;
        }

        public String getPrice_scope_des() {
            return price_scope_des;
        }

        public String getProduction_time() {
            return production_time;
        }

        public void setProduction_time(String production_time) {
            this.production_time = production_time;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
