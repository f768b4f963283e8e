/*
 * Goods category with its child categories and goods count. flag marks selection locally and is
 * the only field with a setter.
 */
package com.crm.app.bean;

import java.util.List;

/**
 * 商品分类
 */
public class ShoopingTypeBean {
    private List<category_childeBean> category_child;
    /** 是否选中，只在本地使用 */
    private boolean flag;
    private String category_name;
    /**
     * Count kept as a string, like the other numeric fields.
     */
    private String goods_number;

    public String getCategory_name() {
        return category_name;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public List<category_childeBean> getCategory_child() {
        return category_child;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
