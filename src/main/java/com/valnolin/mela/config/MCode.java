/*
 * Holds the numeric result codes for login and token outcomes as static int fields; login codes
 * are 10401 to 10406 plus 10200 for success, and token codes are 10103 to 10105.
 */
package com.valnolin.mela.config;

public class MCode {

    /**
     * 登陆相关
     */
    public static int CODE_NEED_VCODE = 10404; // 需要输入图形验证码
    public static int CODE_RELOGIN = 10401;    // 需要重新登陆
    public static int CODE_SUCCESS = 10200;    // 操作成功
    public static int CODE_USER_HAS_LOGINED = 10406; // 用户已经登陆
    public static int CODE_VCODE_ERROR = 10403;      // 验证码错误

    /**
     * Token令牌相关
     */
    public static int CODE_TOKEN_NOT_EXSIT = 10103;  // Token无效
    public static int CODE_TOKEN_CHECK_FAIL = 10104;  // Token检验失败
    public static int CODE_TOKEN_DUE_TIME = 10105;  // Token过期


}
