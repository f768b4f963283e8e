/*
 * Joins a string map into key=value pairs separated by &, for logging.
 */
package com.crm.app.utils;

import java.util.Map;

/**
 * 把请求参数拼成 key=value&key=value，用于日志
 */
public class HaShMapToString {

    public static String tostring(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes before every pair but the first: {a=1, b=2} gives "a=1&b=2", an
            // empty map gives "", and the order follows the map's iteration.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Keys and values are appended as-is, without URL encoding, and a null value prints as
            // "null".
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
