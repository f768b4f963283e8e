/*
 * Callback with one method that receives a single string value.
 */
package com.crm.app.interfacs;

/**
 * des：商户回调
 */
public interface MerchantListener {
    public void getName(String content);
}
