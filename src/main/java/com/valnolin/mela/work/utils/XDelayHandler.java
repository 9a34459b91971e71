/*
 * Runs doThread once, delay milliseconds after construction, on the constructing thread's Looper;
 * subclasses override doThread, which does nothing by default.
 */
package com.valnolin.mela.work.utils;

import android.os.Handler;

public abstract class XDelayHandler {
    /**
     * 延迟多久之后执行 doThread
     *
     * @param delay 延迟毫秒数
     */
    public XDelayHandler(int delay) {
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {//延迟结束后回调
                doThread();
            }
        }, delay);
    }

    /**
     * 延迟结束后要执行的方法，由子类重写
     */
    public void doThread() {}
}
