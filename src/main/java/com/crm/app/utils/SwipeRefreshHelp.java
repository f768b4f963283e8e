/*
 * Shows or hides a SwipeRefreshLayout spinner from code.
 */
package com.crm.app.utils;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 用代码显示、隐藏下拉刷新的圆圈（不触发 OnRefreshListener）
 */
public class SwipeRefreshHelp {

    public static void AutoRefresh(final SwipeRefreshLayout layout) {
        // Posting defers the change to the view's message queue, so it runs on the UI thread after
        // pending layout work and can be called before the view is measured.
        layout.post(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(true);
            }
        });
    }

    public static void AutoFinish(final SwipeRefreshLayout layout) {
        // Also posted, so a finish called right after AutoRefresh runs after it and leaves the
        // spinner hidden.
        layout.post(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(false);
            }
        });
    }
}
