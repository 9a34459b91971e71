/*
 * Central table of endpoint path strings with no host part, grouped by feature, plus the page
 * classes used for list, form and web screens and the web view user agent.
 */
package com.valnolin.mela.config;

public class MiUri {

    /**
     * These three Class fields start as null, so any code that opens one of these pages needs the
     * field set first.
     */
    public static Class<?> LISTPAGE_URI;
    public static Class<?> FORMPAGE_URI;
    public static Class<?> WEBPAGE_URI;
    public static String WEBVIEW_UA = "MiChiApp-Android";

    /**
     * Account paths: login, register, and auto-login through the remembered session.
     */
    public static String URI_LOGIN = "login";
    public static String URI_SIGNUP_USER = "member/register";

    //忘记密码
    public static String URI_FORGET_PWD = "findpwd-sendvcode";
    public static String URI_FORGET_PWD_CHECK = "findpwd-checkuser";
    public static String URI_RESET_PWD = "findpwd-done";

    public static String URI_AUTO_LOGIN = "login_remember";
    public static String URI_CHANGE_PWD = "usr/changepwd";

    /**
     * List-view paths all share the lv/ prefix.
     */
    public static String URI_LV_CFG = "lv/cfg";
    public static String URI_LV_DATA = "lv/data";
    public static String URI_LV_SAVESETTING = "lv/savesetting";
    public static String URI_LV_EXPORT = "lv/export";

    /**
     * Query paths share the qry/ prefix and differ only in their last segment.
     */
    public static String URI_QRY_SCALAR = "qry/scalar";
    public static String URI_QRY_ROW = "qry/row";
    public static String URI_QRY_ALL = "qry/all";
    public static String URI_QRY_TREE = "qry/tree";
    public static String URI_QRY_EXEC = "qry/exec";

    public static String URI_FORM_CONFIG = "frm/cfg";

    /**
     * Entity paths share the ent/ prefix, with one path per operation.
     */
    public static String URI_ENT_CREATE = "ent/create";
    public static String URI_ENT_INFO = "ent/info";
    public static String URI_ENT_SAVE = "ent/save";
    public static String URI_ENT_DELETE = "ent/delete";
    public static String URI_ENT_ENABLE = "ent/enable";
}
