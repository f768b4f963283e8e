/*
 * Adds load-more to a SwipeRefreshLayout. After the first layout it finds a RecyclerView among its
 * descendants and watches its scrolling. When the list scrolls down to its end, it marks itself
 * loading and calls the listener. The loading flag and the isbuttom value, both set by the caller,
 * decide whether further loads may start.
 */
package com.crm.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新，列表（里面的 RecyclerView）往上滑到底时回调 OnLoadListener.onLoad 加载更多。
 * 加载中（setLoading(true)）或已经没有更多数据（setIsbuttom(1)）时不再回调。
 */
public class RefreshLayout extends SwipeRefreshLayout {
    /**
     * This is the first RecyclerView found depth-first, and it is bound only once.
     */
    private RecyclerView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    /**
     * 0：还有数据，1：已到底
     */
    private int isbuttom = 0;

    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs on layout because the children exist by then. Once a list is found it is
        // never searched again, but while none is found every layout searches again.
        if (mListView == null) {
            mListView = findList(this);
            if (mListView != null) {
                mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 means the content moved up, and canScrollVertically(1) false
                        // means the end is reached. No load starts while refreshing, while
                        // loading, or once isbuttom is nonzero.
                        if (dy > 0 && !recyclerView.canScrollVertically(1) && mOnLoadListener != null
                                && !isLoading && isbuttom == 0 && !isRefreshing()) {
                            // Loading is set before the callback, so the following scroll events
                            // do not fire again. The caller must call setLoading(false) when the
                            // load ends, or no further loads will start.
                            setLoading(true);
                            mOnLoadListener.onLoad();
                        }
                    }
                });
            }
        }
    }

    /**
     * The search goes depth-first in child order and returns the first match. It does not look
     * inside a RecyclerView it finds.
     */
    private RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            } else if (child instanceof ViewGroup) {
                RecyclerView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Any nonzero value stops further loads, and setting 0 again resumes them.
     */
    public void setIsbuttom(int isbuttom) {
        this.isbuttom = isbuttom;
    }
}
