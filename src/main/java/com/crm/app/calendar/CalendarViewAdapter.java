/*
 * Supplies pages for a pager from a fixed array of views that are reused in turn, with a page
 * count large enough for scrolling far in both directions. Views are never removed in destroyItem;
 * a view is moved into place when its page is created.
 */
package com.crm.app.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历翻页：第 position 页显示 views[position % views.length]，几张卡片轮流使用。
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
    private V[] views;

    public CalendarViewAdapter(V[] views) {
        this.views = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example with 3 views: page 5 shows views[2], and so do pages 2 and 8.
        V view = views[position % views.length];
        // A view can have only one parent, so a reused view is detached from wherever it was last
        // added before it is added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 卡片会在别的页上再次使用，这里不移除
    }

    /**
     * 页数足够多，可从中间向两边翻很多个月
     */
    @Override
    public int getCount() {
        // Needs views.length >= 1, or the modulo in instantiateItem divides by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public V[] getAllItems() {
        return views;
    }
}
