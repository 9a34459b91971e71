/*
 * Helpers for reading a bundled asset as a JSON object and for taking the extension from a file
 * address.
 */
package com.valnolin.mela.work.utils;

import com.valnolin.mela.work.MApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件工具类
 */
public class XFile {

    /**
     * 读取 assets 下的 JSON 文件
     */
    public static JSONObject readAssetFileJson(String name) throws IOException, JSONException {
        InputStream in = MApplication.getContext().getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole asset is buffered before decoding as UTF-8, so multi-byte characters split
            // across two reads stay intact.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    /**
     * 地址中文件名的扩展名，没有时为空字符串
     */
    public static String getFileExtension(String url) {
        // Query and fragment are dropped first: "a/photo.v2.jpg?x=1" gives "jpg", and "a/b/" gives
        // an empty name and so "".
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
