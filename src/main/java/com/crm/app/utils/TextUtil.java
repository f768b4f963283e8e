/*
 * String checks and reshaping for emptiness, mobile numbers, masking and removing whitespace.
 */
package com.crm.app.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class TextUtil {

    public static boolean isEmpty(String str) {
        // Unlike isNull, whitespace counts as content here: " " is not empty, but isNull(" ") is
        // true.
        return str == null || str.length() == 0;
    }

    /**
     * 空或只有空白
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否是手机号（1 开头的 11 位数字）
     */
    public static boolean isMobileNO(String mobiles) {
        // Requires 1, then a digit from 3 to 9, then nine more digits: 13812345678 matches,
        // 12812345678 does not.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * 隐藏手机号中间四位，例如 138****5678
     */
    public static String phoneHiddenfour(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7: 13812345678 becomes
        // 138****5678, and a longer string keeps its longer tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 去掉空格、制表符和换行
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        // Any whitespace run is removed; null gives "" rather than null.
        return str.replaceAll("\\s*|\t|\r|\n", "");
    }
}
