/*
 * Collects header views, and when an adapter is set, wraps it in a HeaderViewRecyclerAdapter that
 * places those headers before the items.
 */
package com.crm.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.crm.app.base.HeaderViewRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的 RecyclerView。头部先加，之后每次 setAdapter 都会包一层，把头部放在最前面。
 */
public class XCRecyclerView extends RecyclerView {
    /**
     * Headers are kept in the order they are added.
     */
    private List<View> mHeaderViews = new ArrayList<View>();

    public XCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // A header without layout params gets full width and wrapped height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A header added after setAdapter appears only once setAdapter is called again.
        mHeaderViews.add(view);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // With no headers, or with a null adapter, the adapter is set as given and not wrapped.
        if (mHeaderViews.isEmpty() || adapter == null) {
            super.setAdapter(adapter);
            return;
        }
        // Each call builds a new wrapper holding every header collected so far, in order.
        HeaderViewRecyclerAdapter wrapper = new HeaderViewRecyclerAdapter(adapter);
        for (View header : mHeaderViews) {
            wrapper.addHeaderView(header);
        }
        super.setAdapter(wrapper);
    }
}
