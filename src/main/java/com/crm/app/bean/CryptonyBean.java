/*
 * Stores the signed-in user's sign, uid, region ids from province down to county, Easemob login
 * name and password, and role. Every field has a setter except role_id. The province setter is
 * named setProvince rather than setProvince_id, so province_id is set through that name.
 */
package com.crm.app.bean;

/**
 * 用户身份信息（sign、uid、地区、环信账号）
 */
public class CryptonyBean {
    private String sign;
    private String uid;
    private String province_id;
    private String city_id;
    private String zone_id;
    private String county_id;
    private String hx_username;
    private String hx_password;
    /**
     * Has a getter only, so the role cannot be changed through this class.
     */
    private String role_id;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getCounty_id() {
        return county_id;
    }

    public void setCounty_id(String county_id) {
        this.county_id = county_id;
    }

    public String getHx_username() {
        return hx_username;
    }

    public void setHx_username(String hx_username) {
        this.hx_username = hx_username;
    }

    public String getHx_password() {
        return hx_password;
    }

    public void setHx_password(String hx_password) {
        this.hx_password = hx_password;
    }

    public String getRole_id() {
        return role_id;
    }

    /**
     * 写入 province_id
     */
    public void setProvince(String province_id) {
        this.province_id = province_id;
    }
}
