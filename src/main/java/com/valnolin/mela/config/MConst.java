/*
 * Keeps app-wide settings as static, non-final fields that any class can read or reassign: device
 * info, debug and popup-login flags, app credentials, server URLs, retry and timeout defaults,
 * screen size, language, and the stored user name and password.
 */
package com.valnolin.mela.config;

import android.content.Context;

import org.json.JSONObject;

public class MConst {

    /**
     * Starts as null until something assigns it, so readers must handle null.
     */
    public static JSONObject DEVICE_INFO;

    /**
     * These boxed Boolean flags start as false, not null.
     */
    public static Boolean IS_OPEN_POPUP_LOGIN_PAGE = false;
    public static Boolean IS_DEBUG = true;

    public static String APP_CODE = "";
    public static String APP_SECRET = "";

    public static String ROOT_URL = "";
    public static String TOKEN_URL = "";

    /**
     * Default retry count; it starts at 3.
     */
    public static int RETRY_TIMES = 3;                 // 默认的重试次数
    public static int HTTP_TIME_OUT = 20; // 默认的超时时间

    public static String SCREEN_SIZE = "";
    public static String APP_LANG = "zh-CN";
    public static int EXCHANGE_PAGE_CODE = 888;

    public static String USERNAME = "";
    public static String PASSWORD = "";

    /**
     * MODE_PRIVATE     = 0  表示该 SharedPreferences 是私有数据, 只能被应用本身访问, 在该模式下, 写入的内容
     会覆盖原文件的内容
     * MODE_APPEND      = 32768  模式会检查文件是否存在, 存在就往文件追加内容, 否则就创建新文件
     * MODE_WORLD_READABLE      = 1  表示该文件对其他应用(相对于创建这个文件的应用)可读
     * MODE_WORLD_WRITEABLE     = 2  表示该文件对其他应用(相对于创建这个文件的应用)可写
     * MODE_MULTI_PROCESS       = 4   表示多次获取文件时进行强制刷新
     */
    public static int IS_STATE = Context.MODE_PRIVATE;

}
