/*
 * Leaf of the region tree: a county. Besides its own county_id, it carries the ids of its city,
 * zone and province, so it can be placed without walking up the tree, plus user_number as a
 * string.
 */
package com.crm.app.bean;

/**
 * 县
 */
public class rowBean {
    private String county_id;
    private String name;
    private String city_id;
    private String zone_id;
    private String province_id;
    private String user_number;

    public String getCounty_id() {
        return county_id;
    }

    public String getName() {
        return name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getZone_id() {
        return zone_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getUser_number() {
        return user_number;
    }
}
