/*
 * Stores and reads values in one private SharedPreferences file, always as strings.
 */
package com.crm.app.utils;

import android.content.Context;

/**
 * SharedPreferences 存取（保存的都是字符串）
 */
public class SPUtil {
    private static final String FILE_NAME = "share_data";

    public static void putAndApply(Context context, String key, Object value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value == null ? null : value.toString())
                .apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
