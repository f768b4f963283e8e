/*
 * Sets a ListView's layout height to the sum of all its rows, measured one by one from the
 * adapter. Rows, dividers and vertical padding are added together, so the list shows everything
 * without scrolling.
 */
package com.crm.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：按全部行的高度设置它的高度。
 */
public class ListView_Params_indent {
    /**
     * The context is used only to read the screen width when the list has no width yet.
     */
    private Context context;

    public ListView_Params_indent(Context context) {
        this.context = context;
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Before the first layout the list's width is 0, so the screen width is used as the
        // AT_MOST limit.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
                : context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is created fresh, with no convertView, only to be measured.
            View item = adapter.getView(i, null, listView);
            // The height is UNSPECIFIED, so every row reports its full natural height.
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them. Example: 4 rows of 100 px with 2 px dividers
        // and 10 px padding at top and bottom give 400 + 6 + 20 = 426.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
