/*
 * Builds full request addresses from API paths against MConst.ROOT_URL.
 */
package com.valnolin.mela.work.utils;

import com.valnolin.mela.config.MConst;

import java.util.Locale;

/**
 * 接口地址工具类
 */
public class XUri {

    /**
     * 接口路径拼接到根地址上；已是 http(s) 完整地址的原样返回
     */
    public static String getActionUrl(String action) {
        String lower = action.toLowerCase(Locale.getDefault());
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return action;
        }
        // A leading slash is dropped so it does not double the root's slash: "/login" and "login"
        // give the same address.
        return formatRootUrl() + (action.startsWith("/") ? action.substring(1) : action);
    }

    /**
     * 根地址，以一个斜杠结尾
     */
    public static String formatRootUrl() {
        String root = MConst.ROOT_URL;
        while (root.endsWith("/")) {
            // Every trailing slash is stripped, so a root ending in "//" still ends with exactly
            // one.
            root = root.substring(0, root.length() - 1);
        }
        return root + "/";
    }
}
