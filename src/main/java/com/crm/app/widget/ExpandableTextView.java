/*
 * Shows text that collapses to three lines behind a toggle button. setText and onClick only record
 * state and set mRelayout. The next onMeasure counts the lines at full height and then decides
 * whether to clip the text and show the button. In lists, the caller's SparseBooleanArray keeps
 * each position's state across recycled rows.
 */
package com.crm.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crm.app.R;

/**
 * 可展开的文字：超过 MAX_COLLAPSED_LINES 行时只显示前几行，下面的“展开/收起”切换。
 * 在列表里用 setText(text, collapsedStatus, position)，每行的展开状态存在 collapsedStatus 里。
 * 子控件 expandable_text、expand_collapse 可以写在布局里，没写时自己加上。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 3;
    private TextView mTv;
    private TextView mButton;
    private boolean mCollapsed = true;
    /**
     * The array belongs to the caller and is shared by all rows. It is keyed by adapter position,
     * where true means collapsed.
     */
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;
    /**
     * 文字或状态变了，下次测量时重新数行数
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The default layout is inflated into this view only when the inflated XML lacks the text
        // child. The button must then exist as well.
        if (findViewById(R.id.expandable_text) == null) {
            inflate(getContext(), R.layout.widget_expandable_text_view, this);
        }
        mTv = (TextView) findViewById(R.id.expandable_text);
        mButton = (TextView) findViewById(R.id.expand_collapse);
        mButton.setOnClickListener(this);
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // Positions that were never toggled default to collapsed.
        mCollapsed = collapsedStatus.get(position, true);
        mTv.setText(text);
        mButton.setText(mCollapsed ? "展开" : "收起");
        mRelayout = true;
        // The flag is set before requestLayout, so the coming measure recounts lines for the new
        // text instead of keeping the previous row's clipping.
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        // Before any setText the array is null, and the toggle then only changes this view.
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mButton.setText(mCollapsed ? "展开" : "收起");
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a change, the normal measure keeps the current max lines and button visibility.
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先按全部行数量一次，看是否需要“展开/收起”
        mButton.setVisibility(View.GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text of three lines or fewer shows in full with no button.
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        // Example: with five lines, the collapsed view shows three lines plus "展开", and the
        // expanded view shows all five plus "收起". A second measure is needed because the line
        // limit and the button both changed.
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
