/*
 * Shows short toasts, either from a string resource id or from plain text.
 */
package com.crm.app.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 地图搜索的提示
 */
public class MapToast {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
