/*
 * Null-tolerant readers over org.json: each getter first asks absent, so a null object, null key,
 * missing key or JSON null yields the default instead of an exception.
 */
package com.valnolin.mela.work.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON读取工具类
 * 从不抛出异常：对象为空、键不存在或值为JSON null时返回默认值
 */
public class XJson {

    private static boolean absent(JSONObject obj, String key) {
        return obj == null || key == null || !obj.has(key) || obj.isNull(key);
    }

    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, "");
    }

    public static String getString(JSONObject obj, String key, String def) {
        // optString turns a non-string value into its text, so a number 5 reads as "5".
        return absent(obj, key) ? def : obj.optString(key, def);
    }

    public static int getInt(JSONObject obj, String key) {
        return getInt(obj, key, 0);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        // A string such as "12" is converted; text that is not a number gives the default.
        return absent(obj, key) ? def : obj.optInt(key, def);
    }

    public static Long getLong(JSONObject obj, String key) {
        return getLong(obj, key, 0L);
    }

    public static Long getLong(JSONObject obj, String key, Long def) {
        return absent(obj, key) ? def : obj.optLong(key, def);
    }

    public static Boolean getBool(JSONObject obj, String key, Boolean def) {
        return absent(obj, key) ? def : obj.optBoolean(key, def);
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        // A present value that is not an object also yields null.
        return absent(obj, key) ? null : obj.optJSONObject(key);
    }

    /**
     * 键不存在时返回 null
     */
    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return absent(obj, key) ? null : obj.optJSONArray(key);
    }

    /**
     * 解析JSON数组字符串，内容无法解析时返回空数组
     */
    public static JSONArray getJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            // Null text is caught here as well, so the result is never null.
            return new JSONArray();
        }
    }
}
