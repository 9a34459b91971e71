/*
 * Holds the activity, the JavaScript bridge and the page listener that each bridge subclass
 * shares, and makes every subclass register its JavaScript-callable handlers as soon as it is
 * constructed.
 */
package com.valnolin.mela.ui.plugin.bridge;

import android.app.Activity;
import android.content.Intent;

import com.valnolin.mela.listener.IPageInteractionListener;
import com.valnolin.mela.work.widget.jsbrage.JavascriptBridge;

/**
 * desc:交互功能Base类
 * <p>
 */

public abstract class BaseBridge {
    protected Activity activity;
    protected JavascriptBridge bridge;
    protected IPageInteractionListener interactionListener;

    public BaseBridge(Activity activity, JavascriptBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
        // This runs before subclass constructors assign their own fields, so the handlers it
        // registers must read those fields only when they are invoked.
        addJsFunc();
    }

    public void setInteractionListener(IPageInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    // 添加方法
    protected abstract void addJsFunc();

    // 页面返回
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
