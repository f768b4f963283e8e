/*
 * Holds the chosen region as four id strings, province down to county. Each has a getter and a
 * setter, and nothing ties the levels together, so each level is set on its own and stays null
 * until set.
 */
package com.crm.app.bean;

/**
 * 当前选择的地区
 */
public class locationdetailed {
    private String county_id;
    private String zone_id;
    private String city_id;
    private String province_id;

    public String getCounty_id() {
        return county_id;
    }

    public void setCounty_id(String county_id) {
        this.county_id = county_id;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }
}
