/*
 * Child category under ShoopingTypeBean: id, name and goods count as strings, with getters only.
 */
package com.crm.app.bean;

/**
 * 商品子分类
 */
public class category_childeBean {
    private String category_id;
    private String category_name;
    private String goods_number;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getGoods_number() {
        return goods_number;
    }
}
