/*
 * Wraps a payload in the common request envelope of timestamp, token, language, subsystem 0 and
 * data, then signs it. HttpAuthorization and HttpClientManager send the result as the JSON body.
 */
package com.valnolin.mela.work.app.http;

import com.valnolin.mela.config.MConst;
import com.valnolin.mela.work.utils.XString;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpParams {

    /** Builds the signed request; adds the device info params when the token is empty    */
    public static JSONObject encode(String token, JSONObject data) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", System.currentTimeMillis());
        jsonObject.put("token", token);
        jsonObject.put("local", MConst.APP_LANG);
        jsonObject.put("subsystem", 0);
        // A null data removes the key, so "data" is absent from both the signed text and the body.
        jsonObject.put("data", data);

        // The signature covers only the fields put so far; "sign" and "params", which are added
        // afterwards, are outside it.
        String sign   = HttpSign.sign(jsonObject.toString());
        jsonObject.put("sign", sign);

        if(XString.isEmpty(token)) {
            jsonObject.put("params", MConst.DEVICE_INFO);
        }
        return jsonObject;
    }
}
