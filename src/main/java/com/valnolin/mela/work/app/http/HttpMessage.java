/*
 * Maps a status code to a user-facing message: 0, 504, 408 and 404 get fixed texts, and any other
 * code, such as 500, is appended to a generic unknown-error text.
 */
package com.valnolin.mela.work.app.http;

public class HttpMessage {
    public static String GET_FAIL_INFO(int statusCode){
        if(statusCode == 0){
            return "网络请求失败,请稍后再试";
        }
        else if(statusCode == 504){
            return "服务器没有响应,请稍后再试";
        }
        else if(statusCode == 408){
            return "连接已超时,请稍后再试";
        }
        else if(statusCode == 404){
            return "访问地址不存在";
        }
        return "发生未知错误,错误代码"+statusCode;
    }
}
