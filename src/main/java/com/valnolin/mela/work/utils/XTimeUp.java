/*
 * Repeats onTick on the main thread through one self-reposting Runnable, which start arms and stop
 * cancels.
 */
package com.valnolin.mela.work.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 计时器：start 后延迟 delay 毫秒，每隔 period 毫秒在主线程调用 onTick，直到 stop
 */
public abstract class XTimeUp {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int delay;
    private final int period;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                onTick();
            }
            // Checked again so that an onTick which calls stop is not rescheduled.
            if (running) {
                handler.postDelayed(this, period);
            }
        }
    };

    public XTimeUp(int delay, int period) {
        this.delay = delay;
        this.period = period;
    }

    public void start() {
        running = true;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        running = false;
        // Removing the pending post ends the chain even before the first delay has passed.
        handler.removeCallbacks(tick);
    }

    /**
     * 每个周期执行的方法，由子类重写
     */
    public void onTick() {}
}
