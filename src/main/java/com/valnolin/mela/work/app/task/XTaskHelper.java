/*
 * Runs doThread on a new thread as soon as a subclass instance is constructed, then posts
 * onSuccess to the main looper.
 */
package com.valnolin.mela.work.app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：创建即启动，doThread 在后台线程执行，完成后 onSuccess 在主线程执行
 */
public abstract class XTaskHelper {

    public XTaskHelper() {
        // Bound to the main looper explicitly, so the task can be created from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If doThread throws, the thread ends and onSuccess is never posted.
                doThread();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess();
                    }
                });
            }
        }).start();
    }

    /**
     * 后台线程执行的方法，由子类重写
     */
    public void doThread() {}

    /**
     * 后台执行完成后在主线程执行的方法，由子类重写
     */
    public void onSuccess() {}
}
