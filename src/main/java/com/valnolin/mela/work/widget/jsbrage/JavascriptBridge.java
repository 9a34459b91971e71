/*
 * Registers itself on a WebView under the name MelaBridge; page calls are looked up by name in a
 * map and run on the main thread, and the app calls page globals by sending a script through
 * evaluateJavascript. Methods must be added with addJavaMethod before the page calls them, since
 * an unknown name is only logged.
 */
package com.valnolin.mela.work.widget.jsbrage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与应用之间的桥梁
 * 网页调用应用：window.MelaBridge.call("方法名", JSON文本)
 * 应用回调网页：执行网页的全局函数 window.方法名(JSON对象)
 */
public class JavascriptBridge {

    public static final String INTERFACE_NAME = "MelaBridge";

    public interface Function {
        Object execute(JSONObject params);
    }

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Function> functions = new HashMap<>();

    public JavascriptBridge(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void addJavaMethod(String name, Function function) {
        functions.put(name, function);
    }

    /**
     * 网页调用入口（在网页的线程上到达），注册的方法在主线程执行
     */
    @JavascriptInterface
    public void call(final String name, final String params) {
        final Function function = functions.get(name);
        if (function == null) {
            // The call is dropped and the page gets no reply.
            Log.w("JavascriptBridge", "no method " + name);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    // Missing or empty text gives an empty object; text that fails to parse leaves
                    // json null, and the function still runs with null.
                    json = params == null || params.length() == 0 ? new JSONObject() : new JSONObject(params);
                } catch (JSONException e) {
                    Log.w("JavascriptBridge", "bad params for " + name, e);
                }
                function.execute(json);
            }
        });
    }

    /**
     * 调用网页的全局函数 name，参数为 Bundle 转成的 JSON，可在任意线程调用
     */
    public void require(String name, Bundle params, final ValueCallback<String> callback) {
        String json;
        try {
            json = JSONUtil.bundleToJSONString(params);
        } catch (JSONException e) {
            // A Bundle that fails to convert is sent as an empty object.
            json = "{}";
        }
        // The guard means a page without that global function is simply not called and raises no
        // error.
        final String script = "window." + name + " && window." + name + "(" + json + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // WebView methods must run on its UI thread, hence the post.
                webView.evaluateJavascript(script, callback);
            }
        });
    }
}
