/*
 * Writes info logs only when MConst.IS_DEBUG is true; otherwise calls do nothing.
 */
package com.valnolin.mela.work.app.log;

import android.util.Log;

import com.valnolin.mela.config.MConst;

/**
 * 调试日志，仅在 MConst.IS_DEBUG 时输出
 */
public class XLogger {

    public static void i(String tag, String msg) {
        if (MConst.IS_DEBUG) {
            Log.i(tag, msg);
        }
    }
}
