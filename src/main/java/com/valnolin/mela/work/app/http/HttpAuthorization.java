/*
 * Obtains and caches the app token that HttpClientManager puts into its signed requests. token()
 * returns the value stored under the "app_token" preference and calls reqToken() only when that
 * value is empty. reqToken() posts app and device details to the token endpoint, stores the
 * returned token and passes the whole data object to AppInfo. HttpClientManager calls token()
 * before a request and reqToken() when the server rejects the token.
 */
package com.valnolin.mela.work.app.http;

import android.util.Log;

import com.valnolin.mela.config.MCode;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.work.app.exception.XHttpException;
import com.valnolin.mela.work.app.exception.XLogicException;
import com.valnolin.mela.work.data.info.AppInfo;
import com.valnolin.mela.work.utils.XApp;
import com.valnolin.mela.work.utils.XDevice;
import com.valnolin.mela.work.utils.XPreferences;
import com.valnolin.mela.work.utils.XString;
import com.valnolin.mela.work.utils.XUri;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAuthorization {
    /**
     * Single shared instance, created lazily by the first get() call.
     */
    private static HttpAuthorization mHTTPAuthorization;

    private HttpAuthorization() {

    }

    public static HttpAuthorization get() {
        if(mHTTPAuthorization == null) {
            mHTTPAuthorization = new HttpAuthorization();
        }

        return mHTTPAuthorization;
    }

    /** token   */
    public String token() throws XHttpException, IOException, XLogicException {
        String token;
        // The preference is read once for the test and again for the value; an empty result falls
        // through to a network request.
        if(XString.isEmpty(getToken())) {
            token = reqToken();
        } else {
            token = getToken();
        }
        return token;
    }

    /** Get token   */
    public String reqToken() throws XHttpException, IOException, XLogicException {
        // Only a JSONException counts as a failed attempt; every other exit path sets retry to
        // RETRY_TIMES, and any other exception leaves the method at once.
        int retry = 0;
        String token = "";
        do {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            try {
                /** Parameter preparation     */
                JSONObject requestData = new JSONObject();
                requestData.put("app_code", MConst.APP_CODE);
                requestData.put("uuid", XApp.uuid());
                requestData.put("screen", XDevice.screenSize());
                requestData.put("version", XApp.versionName());
                /** Signed request parameters */
                JSONObject params = HttpParams.encode("", requestData);

                // Encoded with an empty token, which is the case where HttpParams also adds
                // MConst.DEVICE_INFO under "params"; requestData travels as "data".
                String paramsString = params.toString();
                RequestBody body = RequestBody.create(mediaType, paramsString);

                Log.d("tokenParams", paramsString);
                JSONObject result = HttpRequest.postJSON(XUri.getActionUrl(MConst.TOKEN_URL), body);
                Log.d("tokenResult", result.toString());

                if(!result.has("code")) {
                    retry = MConst.RETRY_TIMES;

                    // A reply without "code" fails at once with the fixed code 999 and is not
                    // retried.
                    throw new XLogicException(999, "返回未按照约定返回CODE");
                }

                int code = result.getInt("code");

                // A non-success code ends the loop with the server's code and message.
                if(code == MCode.CODE_SUCCESS) {
                    if(!result.has("data") || result.isNull("data")) {
                        retry = MConst.RETRY_TIMES;

                        throw new XLogicException(999, "返回未按照约定返回DATA");
                    }

                    JSONObject data = result.getJSONObject("data");
                    if(!data.has("token")) {
                        retry = MConst.RETRY_TIMES;

                        throw new XLogicException(999, "返回未按照约定返回TOKEN");
                    }

                    token = data.getString("token");
                    // The token is stored before AppInfo is updated, so later token() calls reuse
                    // it without another request.
                    setToken(token);

                    AppInfo.setAppInfo(data);
                    /** Token received, exit.    */
                    retry = MConst.RETRY_TIMES;
                } else {
                    retry = MConst.RETRY_TIMES;
                    throw new XLogicException(code, result.optString("msg"));
                }
            }catch(JSONException e) {
                Log.d("reqToken:", e.getMessage());
                // For example, with RETRY_TIMES of 3, three malformed replies in a row end the
                // loop, and token is returned still holding its initial value.
                retry++;
                e.printStackTrace();
            }
        } while (retry < MConst.RETRY_TIMES);

        return token;
    }

    /** Set the token   */
    private void setToken(String token) {
        XPreferences.writeSharedString("app_token", token);
    }

    private String getToken() {
        return XPreferences.readSharedString("app_token");
    }
}
