/*
 * Fixes the setup order for every screen. onCreate registers the activity with GlobalApplication
 * and then calls the hooks around setContentView, and onDestroy unregisters it. Subclasses supply
 * only the layout id and initView; the other hooks do nothing by default.
 */
package com.crm.app.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.crm.app.android.GlobalApplication;

/**
 * 所有页面的基类：先 beforeSetContentView()，再设置布局，然后 laterSetContentView()、initView()、initData()
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.getInstance().addActivity(this);
        beforeSetContentView();
        setContentView(initcontentView());
        laterSetContentView();
        // initView runs after the layout is set, so getView can find views there.
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApplication.getInstance().removeActivity(this);
    }

    /**
     * 设置布局之前
     */
    protected void beforeSetContentView() {
    }

    /**
     * 布局 id
     */
    protected abstract int initcontentView();

    /**
     * 设置布局之后
     */
    protected void laterSetContentView() {
    }

    /**
     * 初始化控件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 查找控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException where the
        // result is assigned, and an id missing from the layout gives null.
        return (T) findViewById(id);
    }
}
