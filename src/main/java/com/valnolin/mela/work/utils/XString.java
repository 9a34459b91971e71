/*
 * Single emptiness check; a string of spaces counts as not empty.
 */
package com.valnolin.mela.work.utils;

/**
 * 字符串工具类
 */
public class XString {

    /**
     * null 或空字符串都视为空
     */
    public static Boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
