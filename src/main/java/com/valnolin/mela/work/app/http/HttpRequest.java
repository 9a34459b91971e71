/*
 * Sends POST requests that answer with JSON through one shared OkHttp client, whose connect, read
 * and write timeouts all use MConst.HTTP_TIME_OUT seconds. Transport failures and non-2xx replies
 * both surface as XHttpException carrying HttpMessage's text for the status.
 */
package com.valnolin.mela.work.app.http;

import com.valnolin.mela.config.MConst;
import com.valnolin.mela.work.app.exception.XHttpException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    private static OkHttpClient client;

    /**
     * Synchronized so concurrent first calls build a single client, which all later calls reuse.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(MConst.HTTP_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(MConst.HTTP_TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(MConst.HTTP_TIME_OUT, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * POSTs the body and parses the reply as a JSON object. A reply that is not 2xx, or none at
     * all (status 0), throws XHttpException with HttpMessage's text for that status.
     */
    public static JSONObject postJSON(String url, RequestBody body) throws XHttpException, IOException, JSONException {
        Response response;
        try {
            response = client().newCall(new Request.Builder().url(url).post(body).build()).execute();
        } catch (IOException e) {
            // No response was received at all, so status 0 selects the message.
            throw new XHttpException(HttpMessage.GET_FAIL_INFO(0));
        }
        try {
            if (!response.isSuccessful()) {
                throw new XHttpException(HttpMessage.GET_FAIL_INFO(response.code()));
            }
            // A reply body that is not a JSON object throws JSONException to the caller.
            return new JSONObject(response.body().string());
        } finally {
            // Closes the response both on success and on each throw above.
            response.close();
        }
    }
}
