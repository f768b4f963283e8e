/*
 * Shows short toasts so that only one is on screen: each new one cancels the last.
 */
package com.crm.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：同一时间只显示一个 Toast，新的提示替换旧的
 */
public class ToastUtils {
    private static Toast mToast;

    public static void showToast(Context context, int resId) {
        // Resolves the string resource and uses the String overload, so both paths share the
        // cancel logic.
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        cancelToast();
        // The application context is kept in the static field rather than the caller's, so the
        // static field does not hold on to an activity.
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
