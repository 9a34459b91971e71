/*
 * Reads and writes single values in the private preferences file mela_shared, looked up from the
 * application context on each call.
 */
package com.valnolin.mela.work.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnolin.mela.work.MApplication;

/**
 * 应用私有的 SharedPreferences 存取
 */
public class XPreferences {

    private static final String SHARED_NAME = "mela_shared";

    private static SharedPreferences shared() {
        return MApplication.getContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static String readSharedString(String key) {
        // Missing keys read as "", 0 or false, so a stored default and an absent key look the
        // same.
        return shared().getString(key, "");
    }

    public static void writeSharedString(String key, String value) {
        // apply writes to disk in the background; the new value is readable from memory at once.
        shared().edit().putString(key, value).apply();
    }

    public static int readSharedInt(String key) {
        return shared().getInt(key, 0);
    }

    public static void writeSharedInt(String key, int value) {
        shared().edit().putInt(key, value).apply();
    }

    public static Boolean readSharedBool(String key) {
        return shared().getBoolean(key, false);
    }

    public static void writeSharedBool(String key, Boolean value) {
        shared().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        shared().edit().remove(key).apply();
    }
}
