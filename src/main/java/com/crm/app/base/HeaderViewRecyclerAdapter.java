/*
 * Puts a list of header views in front of another RecyclerView adapter and shifts every position
 * by the number of headers. Headers get view types counted up from Integer.MIN_VALUE. Every other
 * position goes to the wrapped adapter, reduced by the header count. Change events from the
 * wrapped adapter are forwarded with their positions raised by the same count.
 */
package com.crm.app.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 RecyclerView.Adapter，在它前面加上头部 View
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** 头部的 viewType 从这里往上编号，不与被包装的适配器冲突 */
    private static final int HEADERS_START = Integer.MIN_VALUE;

    private final RecyclerView.Adapter mWrappedAdapter;
    private final List<View> mHeaderViews = new ArrayList<View>();

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        mWrappedAdapter = adapter;
        // Keeps this adapter in step with the wrapped one; without it, RecyclerView would never
        // hear of changes to the wrapped data.
        mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With 2 headers, a change at wrapped position 3 is reported at position 5.
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are reported as a full refresh rather than translated.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mWrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            // Header n gets MIN_VALUE + n, so each header has its own type, starting at MIN_VALUE.
            return HEADERS_START + position;
        }
        return mWrappedAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps a header type back to its view by subtracting HEADERS_START, so MIN_VALUE + 1 gives
        // the second header.
        if (viewType >= HEADERS_START && viewType < HEADERS_START + mHeaderViews.size()) {
            return new HeaderHolder(mHeaderViews.get(viewType - HEADERS_START));
        }
        return mWrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders wrap the added View itself, so there is nothing to bind for them.
        if (position >= mHeaderViews.size()) {
            mWrappedAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
