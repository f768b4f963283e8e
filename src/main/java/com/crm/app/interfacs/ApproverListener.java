/*
 * Callback that hands back an approver name as one string.
 */
package com.crm.app.interfacs;

/**
 * des：添加审批人回调
 */
public interface ApproverListener {
    public void getContent(String approvername);
}
