/*
 * Inflates one row layout, tags the root with itself, and caches child views by id in a
 * SparseArray so repeated binds skip findViewById. get either builds a new holder or recovers the
 * existing one from a recycled row's tag. The setters return the holder so calls can be chained.
 */
package com.crm.app.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用适配器的一行，缓存其中的控件
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final Context mContext;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 取得 convertView 的 ViewHolder，没有时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Relies on the recycled row having been made by this class; a row with any other tag
        // fails the cast.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first lookup for each id searches the row; later lookups come from the cache.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 背景（颜色或图片资源）
     */
    public ViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * 文字颜色（颜色资源）
     */
    public ViewHolder setTextColorRes(int viewId, int colorResId) {
        TextView view = getView(viewId);
        // Resolves the colour resource through the stored context rather than taking a raw colour
        // value.
        view.setTextColor(mContext.getResources().getColor(colorResId));
        return this;
    }
}
