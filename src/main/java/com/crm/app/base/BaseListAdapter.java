/*
 * Base for ListView adapters. It holds its own copy of the rows, inflates or reuses a row through
 * ViewHolder in getView, and hands the row, item and position to the subclass's convert. setData
 * swaps in a fresh copy and Clear empties it; both refresh the list.
 */
package com.crm.app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 ListView 适配器，子类在 convert() 中绑定一行
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;

    public BaseListAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        // Copies the list, so the caller's list can change without affecting the adapter until
        // setData is called.
        this.mDatas = new ArrayList<T>(mDatas);
        this.mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    /**
     * 替换数据
     */
    public void setData(List<T> data) {
        mDatas = new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void Clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row and its cached views when the list passes one in.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
