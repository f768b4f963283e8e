/*
 * Small UI helpers tied to the application context, plus checks on the status and msg fields of a
 * server JSON reply.
 */
package com.crm.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.crm.app.android.GlobalApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面和接口返回的常用方法
 */
public class UIUtils {

    private static Context getContext() {
        // Uses the application object, so these helpers work without an activity but give app-wide
        // resources, not a themed activity's.
        return GlobalApplication.getInstance();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static View inflate(Context context, int layoutId) {
        return View.inflate(context, layoutId, null);
    }

    public static int dip2px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 整段文字使用指定颜色
     */
    public static CharSequence getSpannableString(String text, int color) {
        SpannableString span = new SpannableString(text);
        // The span covers the whole text, from 0 to its length.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 接口返回的 status 是否为 "200"
     */
    public static boolean isConnect(String json) {
        if (json == null) {
            return false;
        }
        try {
            // optString turns a numeric 200 into "200", so both a string and a number match; a
            // missing status gives "" and false.
            return "200".equals(new JSONObject(json).optString("status"));
        } catch (JSONException e) {
            // Text that is not a JSON object counts as failure rather than throwing.
            return false;
        }
    }

    /**
     * 接口返回的 msg
     */
    public static String errorMsg(String json) {
        if (json == null) {
            return "";
        }
        try {
            // A missing msg gives "", the same as a null or unparseable reply.
            return new JSONObject(json).optString("msg");
        } catch (JSONException e) {
            return "";
        }
    }
}
