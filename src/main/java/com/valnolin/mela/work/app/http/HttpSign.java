package com.valnolin.mela.work.app.http;

import com.valnolin.mela.config.MConst;
import com.valnolin.mela.work.utils.XMD5;

public class HttpSign {

    /** MD5 of the signed request text followed by the app secret */
    public static String sign(String text) {
        // The secret goes after the text; swapping the order changes every signature.
        return XMD5.Md5(text + MConst.APP_SECRET);
    }
}
