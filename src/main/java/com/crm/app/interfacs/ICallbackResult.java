/*
 * Callback that hands back a single result of any type.
 */
package com.crm.app.interfacs;

/**
 * des：自定义回调
 */
public interface ICallbackResult {
    public void OnBackResult(Object object);
}
