/*
 * Sends signed JSON POSTs to action URLs and unwraps the server's reply envelope. Each of the four
 * methods gets a token from HttpAuthorization, signs the body with HttpParams, posts through
 * HttpRequest and checks "code". On success it returns the "data" field as an object or an array.
 * The three token-error codes trigger reqToken() and another attempt, and any other code becomes
 * an XLogicException carrying the server's code and message. The overloads differ only in whether
 * a payload is sent and whether an object or an array is expected.
 */
package com.valnolin.mela.work.app.http;

import android.util.Log;

import com.valnolin.mela.config.MCode;
import com.valnolin.mela.config.MConst;
import com.valnolin.mela.work.app.exception.XHttpException;
import com.valnolin.mela.work.app.exception.XLogicException;
import com.valnolin.mela.work.utils.XUri;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientManager {

    /**
     * Shared by all four methods; parsed once when the class loads.
     */
    private static MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    public static JSONObject post(final String url_adr) throws JSONException, XLogicException, XHttpException, IOException {
        int retry = 0;
        JSONObject dataJSONObject = null;
        // Read before the loop, normally from the stored preference; only a token error later
        // forces a fresh token request.
        String  token =  HttpAuthorization.get().token();
        do {
            /** Signed request parameters */
            JSONObject encodeParams = HttpParams.encode(token, null);

            // Encoding happens inside the loop, so each attempt gets a new timestamp, a new
            // signature and the latest token. With null data, the put of "data" removes the key,
            // so only the common fields are sent.
            String params = encodeParams.toString();
            Log.d("leo_params:", params);
            RequestBody body = RequestBody.create(mediaType, params);

            JSONObject result = HttpRequest.postJSON(XUri.getActionUrl(url_adr), body);

            Log.d("leo_result", result.toString());
            /** Data processing   */
            if(!result.has("code")) {
                // A reply without "code" is reported as code 999 and is not retried.
                retry = MConst.RETRY_TIMES;

                throw new XLogicException(999, "返回未按照约定返回CODE");
            }

            // getInt throws JSONException if "code" cannot be read as an int; that exception is
            // not caught here.
            int code = result.getInt("code");

            if(code == MCode.CODE_SUCCESS) {
                // A missing "data" key fails with 999, but a key that is present and holds JSON
                // null is accepted.
                if (!result.has("data")) {
                    retry = MConst.RETRY_TIMES;

                    throw new XLogicException(999, "返回未按照约定返回DATA");
                }

                // Null data becomes an empty object, so success never returns null; a value that
                // is not an object makes getJSONObject throw JSONException.
                dataJSONObject = !result.isNull("data") ?result.getJSONObject("data") : new JSONObject();

                /** Success: leave the loop. */
                retry = MConst.RETRY_TIMES;
                Log.d("leo_post:", dataJSONObject.toString());
            }else{
                String errMsg = "";
                if(result.has("msg")) {
                    errMsg = result.getString("msg");
                }

                // Only these three codes are retried: a new token is requested and used in the
                // next attempt's signed body. If every one of the RETRY_TIMES attempts ends here,
                // the loop finishes with dataJSONObject still null, and null is returned.
                if (code == MCode.CODE_TOKEN_CHECK_FAIL || code == MCode.CODE_TOKEN_DUE_TIME || code == MCode.CODE_TOKEN_NOT_EXSIT) {
                    /** Fetch a new token and retry. */
                    token = HttpAuthorization.get().reqToken();
                    retry++;
                    Log.d("leo_post:",code + ","  + errMsg);
                } else {
                    retry = MConst.RETRY_TIMES;
                    // Any other server code is passed on with the server's message, or with an
                    // empty message when "msg" is absent.
                    throw new XLogicException(code, errMsg);
                }
            }
        } while (retry < MConst.RETRY_TIMES);
        return dataJSONObject;
    }

    /**
     * Same flow as post(url), but data is sent as the "data" field.
     */
    public static JSONObject post(final String action,final JSONObject data) throws JSONException, XLogicException, XHttpException, IOException {
        int retry = 0;
        JSONObject dataJSONObject = null;
        String  token =  HttpAuthorization.get().token();
        do {
            /** Signed request parameters */
            JSONObject params = HttpParams.encode(token, data);

            // The data is carried inside the signed envelope, so any change to it changes the
            // signature; null behaves as in post(url).
            String paramsString = params.toString();
            Log.d("leo_params:", paramsString);
            RequestBody body = RequestBody.create(mediaType, paramsString);

            JSONObject result = HttpRequest.postJSON(XUri.getActionUrl(action), body);

            Log.d("leo_result", result.toString());
            /** Data processing    */
            if(!result.has("code")) {
                retry = MConst.RETRY_TIMES;

                throw new XLogicException(999, "返回未按照约定返回CODE");
            }

            int code = result.getInt("code");

            if(code == MCode.CODE_SUCCESS) {
                if (!result.has("data")) {
                    retry = MConst.RETRY_TIMES;

                    throw new XLogicException(999, "返回未按照约定返回DATA");
                }

                // Same null-to-empty rule as post(url): a successful reply never yields null here.
                dataJSONObject = !result.isNull("data") ?result.getJSONObject("data") : new JSONObject();

                /** Success: leave the loop. */
                retry = MConst.RETRY_TIMES;
                Log.d("leo_post:", dataJSONObject.toString());
            }else{
                String errMsg = "";
                if(result.has("msg")) {
                    errMsg = result.getString("msg");
                }
                // Token errors are retried exactly as in post(url), with the data signed again
                // under the new token.
                if (code == MCode.CODE_TOKEN_CHECK_FAIL || code == MCode.CODE_TOKEN_DUE_TIME || code == MCode.CODE_TOKEN_NOT_EXSIT) {
                    /** Fetch a new token and retry. */
                    token = HttpAuthorization.get().reqToken();
                    retry++;
                    Log.d("leo_post:",code + ","  + errMsg);
                } else {
                    retry = MConst.RETRY_TIMES;
                    throw new XLogicException(code, errMsg);
                }
            }
        } while (retry < MConst.RETRY_TIMES);
        return dataJSONObject;
    }

    /**
     * Array counterpart of post(url): it sends no payload, and the reply's "data" must be a JSON
     * array.
     */
    public static JSONArray postArray(final String action) throws JSONException, XLogicException, XHttpException, IOException {
        int retry = 0;
        JSONArray dataJSONArray = null;
        String  token =  HttpAuthorization.get().token();
        do {
            /** Signed request parameters */
            JSONObject params = HttpParams.encode(token, null);

            String paramsString = params.toString();
            Log.d("leo_params:", paramsString);
            RequestBody body = RequestBody.create(mediaType, paramsString);

            JSONObject result = HttpRequest.postJSON(XUri.getActionUrl(action), body);

            Log.d("leo_result", result.toString());
            /** data processing    */
            if(!result.has("code")) {
                retry = MConst.RETRY_TIMES;

                throw new XLogicException(999, "返回未按照约定返回CODE");
            }

            int code = result.getInt("code");

            if(code == MCode.CODE_SUCCESS) {
                if (!result.has("data")) {
                    retry = MConst.RETRY_TIMES;

                    throw new XLogicException(999, "返回未按照约定返回DATA");
                }

                // JSON null yields an empty array; an object here makes getJSONArray throw
                // JSONException.
                dataJSONArray = !result.isNull("data") ?result.getJSONArray("data") : new JSONArray();

                /** Success: leave the loop. */
                retry = MConst.RETRY_TIMES;
                Log.d("leo_post:", dataJSONArray.toString());
            }else{
                String errMsg = "";
                if(result.has("msg")) {
                    errMsg = result.getString("msg");
                }
                if (code == MCode.CODE_TOKEN_CHECK_FAIL || code == MCode.CODE_TOKEN_DUE_TIME || code == MCode.CODE_TOKEN_NOT_EXSIT) {
                    /** Fetch a new token and retry. */
                    token = HttpAuthorization.get().reqToken();
                    retry++;
                    Log.d("leo_postArray:",code + ","  + errMsg);
                } else {
                    retry = MConst.RETRY_TIMES;
                    throw new XLogicException(code, errMsg);
                }
            }
        } while (retry < MConst.RETRY_TIMES);
        // This is null only when every attempt ended on a token error.
        return dataJSONArray;
    }

    /**
     * Array variant that carries data as the "data" field.
     */
    public static JSONArray postArray(final String action,final JSONObject data) throws JSONException, XLogicException, XHttpException, IOException {
        int retry = 0;
        JSONArray dataJSONArray = null;
        String  token =  HttpAuthorization.get().token();
        do {
            /** Signed request parameters */
            JSONObject params = HttpParams.encode(token, data);

            // The payload is encoded and signed again on each attempt, together with the current
            // token.
            String paramsString = params.toString();
            Log.d("leo_params:", paramsString);
            RequestBody body = RequestBody.create(mediaType, paramsString);

            JSONObject result = HttpRequest.postJSON(XUri.getActionUrl(action), body);

            Log.d("leo_result", result.toString());
            /** data processing    */
            if(!result.has("code")) {
                retry = MConst.RETRY_TIMES;

                throw new XLogicException(999, "返回未按照约定返回CODE");
            }

            int code = result.getInt("code");

            if(code == MCode.CODE_SUCCESS) {
                if (!result.has("data")) {
                    retry = MConst.RETRY_TIMES;

                    throw new XLogicException(999, "返回未按照约定返回DATA");
                }

                // As in the other array method, JSON null gives an empty array rather than null.
                dataJSONArray = !result.isNull("data") ?result.getJSONArray("data") : new JSONArray();

                /** Success: leave the loop. */
                retry = MConst.RETRY_TIMES;
                Log.d("leo_postArray:", dataJSONArray.toString());
            }else{
                String errMsg = "";
                if(result.has("msg")) {
                    errMsg = result.getString("msg");
                }
                // A token error requests a new token and uses up one attempt; any other code ends
                // the call with XLogicException.
                if (code == MCode.CODE_TOKEN_CHECK_FAIL || code == MCode.CODE_TOKEN_DUE_TIME || code == MCode.CODE_TOKEN_NOT_EXSIT) {
                    /** Fetch a new token and retry. */
                    token = HttpAuthorization.get().reqToken();
                    retry++;
                    Log.d("leo_postArray:",code + ","  + errMsg);
                } else {
                    retry = MConst.RETRY_TIMES;
                    throw new XLogicException(code, errMsg);
                }
            }
        } while (retry < MConst.RETRY_TIMES);
        // Null is returned only if all RETRY_TIMES attempts were spent on token errors.
        return dataJSONArray;
    }
}
