/*
 * Middle level of the region tree: a zone inside a city, with its counties (rowBean) in children
 * and user_number kept as a string.
 */
package com.crm.app.bean;

import java.util.List;

/**
 * 区
 */
public class ZoneBean {
    private String zone_id;
    private String name;
    private String user_number;
    private List<rowBean> children;

    public String getZone_id() {
        return zone_id;
    }

    public String getName() {
        return name;
    }

    public String getUser_number() {
        return user_number;
    }

    public List<rowBean> getChildren() {
        return children;
    }
}
