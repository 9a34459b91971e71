/*
 * Wraps android.util.Log so that most messages are logged only when AgentWebConfig.DEBUG is on,
 * with a fixed prefix added to the tag.
 */
package com.valnolin.mela.work.utils;

import android.util.Log;

import com.just.agentweb.AgentWebConfig;

public class LogUtils {
    /**
     * TAG 前缀
     */
    private static final String PREFIX = " agentweb - ";

    public static boolean isDebug() {
        return AgentWebConfig.DEBUG;

    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(PREFIX + tag, msg);
        }
    }

    /**
     * In debug builds the failure is thrown as a RuntimeException so it shows up at once;
     * otherwise it is only logged as an error.
     */
    public static void safeCheckCrash(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            throw new RuntimeException(PREFIX + tag + " " + msg, throwable);
        } else {
            Log.e(PREFIX + tag, msg, throwable);
        }
    }

    /**
     * Unlike the other methods, this one logs whether or not debug is on, and it adds no prefix.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        if (isDebug())
            Log.e(PREFIX + tag, msg);
    }


    /**
     * 按 3*1024 长度分段打印日志
     */
    public static void is(String tag, String msg) {
        // Neither the debug flag nor the prefix applies here; an empty or null tag or message
        // prints nothing.
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        // For example, a 7000-character message prints as 3072 characters, then another 3072, then
        // the remaining 856.
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {
            // 长度小于等于限制直接打印
            Log.i(tag, msg);
        } else {
            while (msg.length() > segmentSize) {
                // 循环截取
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.i(tag, logContent);
            }
            //打印剩余日志
            Log.i(tag, msg);
        }
    }
}
