package com.crm.app.base;

/**
 * 请假、审批页面的基类
 */
public abstract class BaseLeaveActivity extends BaseActivity {
}
