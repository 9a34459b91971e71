/*
 * Reads screen metrics and build fields from the application context, packs them into a device
 * description JSON, and switches an activity's status bar to a transparent one drawn over the page
 * content.
 */
package com.valnolin.mela.work.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valnolin.mela.work.MApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息与状态栏工具类
 */
public class XDevice {

    private static DisplayMetrics metrics() {
        return MApplication.getContext().getResources().getDisplayMetrics();
    }

    /**
     * 屏幕尺寸，形如 1080x1920
     */
    public static String screenSize() {
        // Width comes first, so a portrait 1080 by 1920 screen gives "1080x1920".
        return metrics().widthPixels + "x" + metrics().heightPixels;
    }

    public static int screenWidth() {
        return metrics().widthPixels;
    }

    /**
     * 设备描述，随无Token的请求一起发送
     */
    public static JSONObject deviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            // Sent as a number, unlike os_version, which is the release string.
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("screen", screenSize());
        } catch (JSONException e) {
            // A failure is printed and the object is returned with whatever fields were added
            // before it.
            e.printStackTrace();
        }
        return info;
    }

    public static int getStatusBarHeight() {
        Resources resources = MApplication.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system resource is missing, which yields a height of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 透明状态栏，页面内容延伸到状态栏下
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content extend under the status bar; LAYOUT_STABLE keeps
            // the insets unchanged when the bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Needed for the setStatusBarColor call below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before 5.0 no status bar color can be set, so the translucent flag is used instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
