/*
 * Top of the region tree: a city holds its zones (ZoneBean) in children, and each zone holds its
 * counties (rowBean). user_number is a string, like the ids.
 */
package com.crm.app.bean;

import java.util.List;

/**
 * 城市
 */
public class CityBean {
    private String city_id;
    private String name;
    private String user_number;
    private List<ZoneBean> children;

    public String getCity_id() {
        return city_id;
    }

    public String getName() {
        return name;
    }

    public String getUser_number() {
        return user_number;
    }

    public List<ZoneBean> getChildren() {
        return children;
    }
}
