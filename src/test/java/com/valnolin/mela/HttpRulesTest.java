/*
 * Exercises the HTTP layer against the stub server. HttpClientManager.post returns data or throws
 * XLogicException, HttpAuthorization holds the token, and HttpParams signs a request body. DataDao
 * and DataRequest turn the same outcomes into a Result or into callbacks. RETRY_TIMES, APP_CODE
 * and ROOT_URL are static MConst fields, and each test changes them only after the calls that need
 * their earlier values.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.valnolin.mela.config.MConst;
import com.valnolin.mela.config.MiUri;
import com.valnolin.mela.work.app.exception.XLogicException;
import com.valnolin.mela.work.app.http.HttpAuthorization;
import com.valnolin.mela.work.app.http.HttpClientManager;
import com.valnolin.mela.work.app.http.HttpMessage;
import com.valnolin.mela.work.app.http.HttpParams;
import com.valnolin.mela.work.app.http.HttpRequest;
import com.valnolin.mela.work.data.dao.DataDao;
import com.valnolin.mela.work.data.dao.DataRequest;
import com.valnolin.mela.work.data.listener.IRequestDataCallback;
import com.valnolin.mela.work.data.model.Result;
import com.valnolin.mela.work.utils.XPreferences;
import com.valnolin.mela.work.utils.XUri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;

public class HttpRulesTest extends AppTestBase {

    private static JSONObject upgradeQuery() throws Exception {
        // One app_upgrade query with build_id 99, used both as a normal request and as the body
        // that gets signed and then altered.
        return new JSONObject().put("_c", "app_upgrade").put("params", new JSONObject().put("build_id", 99));
    }

    @Test
    public void rejectedTokenIsReplacedAndRetriedWithinRetryTimes() throws Exception {
        XPreferences.writeSharedString("app_token", "stale");
        MConst.RETRY_TIMES = 1;
        // With RETRY_TIMES 1 the call yields null, but the stale token has still been replaced;
        // from the same stale start with 3 tries, it returns a result of length 0.
        assertNull(HttpClientManager.post(MiUri.URI_QRY_ROW, upgradeQuery()));
        String fresh = XPreferences.readSharedString("app_token");
        assertNotEquals("stale", fresh);

        XPreferences.writeSharedString("app_token", "stale");
        MConst.RETRY_TIMES = 3;
        assertEquals(0, HttpClientManager.post(MiUri.URI_QRY_ROW, upgradeQuery()).length());
    }

    @Test
    public void otherCodesFailWithTheServersMessage() throws Exception {
        try {
            // A refused login throws XLogicException carrying the server's own code and message
            // instead of returning a value.
            HttpClientManager.post(MiUri.URI_LOGIN, new JSONObject().put("username", "admin").put("password", "x"));
            fail();
        } catch (XLogicException e) {
            assertEquals(10404, e.getCode());
            assertEquals("用户名或密码错误", e.getMsg());
        }
        MConst.APP_CODE = "unknown_app";
        try {
            // APP_CODE changes only after the login above, and an app code the server does not
            // know also ends the token request with the server's message.
            HttpAuthorization.get().reqToken();
            fail();
        } catch (XLogicException e) {
            assertEquals("应用不存在", e.getMsg());
        }
    }

    @Test
    public void transportFailuresGiveHttpMessagesText() {
        // An unknown endpoint fails at the HTTP level with HttpMessage's text for 404, and a root
        // address with no server behind it fails with the text for code 0.
        Result missing = new DataDao().setAction("no/such/endpoint").post();
        assertFalse(missing.getHttpSuccess());
        assertEquals(HttpMessage.GET_FAIL_INFO(404), missing.getHttpMsg());

        MConst.ROOT_URL = "http://localhost:1/";
        Result unreachable = new DataDao().setAction(MiUri.URI_LOGIN).post();
        assertFalse(unreachable.getHttpSuccess());
        assertEquals(HttpMessage.GET_FAIL_INFO(0), unreachable.getHttpMsg());
    }

    @Test
    public void serverAcceptsTheSignatureAndRefusesATamperedRequest() throws Exception {
        String token = HttpAuthorization.get().token();
        // The query is signed with the current token and posted as a raw body, and the server
        // answers 10200. Changing build_id afterwards without signing again makes it answer 10104.
        String signed = HttpParams.encode(token, upgradeQuery()).toString();
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        String url = XUri.getActionUrl(MiUri.URI_QRY_ROW);
        assertEquals(10200, HttpRequest.postJSON(url, RequestBody.create(json, signed)).getInt("code"));
        String tampered = signed.replace("\"build_id\":99", "\"build_id\":1");
        assertEquals(10104, HttpRequest.postJSON(url, RequestBody.create(json, tampered)).getInt("code"));
    }

    /** Runs one request and records the callbacks in order. */
    private static List<String> request(String action, JSONObject params) {
        // The list is filled from the callbacks and waitFor ticks until "complete" arrives, so the
        // recorded order is the order the callbacks ran, and a request that never completes fails
        // the wait.
        List<String> events = new ArrayList<>();
        new DataRequest().url(action).params(params).post(new IRequestDataCallback() {
            public void onSuccess(JSONObject bean) {
                events.add("success");
            }

            public void onBegin() {
                events.add("begin");
            }

            public void onComplete() {
                events.add("complete");
            }

            public void onFailed(Boolean isHttp, int code, String msg) {
                // isHttp, code and message are joined into one entry so a whole outcome can be
                // compared as a single string.
                events.add("failed " + isHttp + " " + code + " " + msg);
            }

            public void onNeedLogin(int code, String msg) {
                events.add("login " + code);
            }
        });
        waitFor(() -> events.contains("complete"));
        return events;
    }

    @Test
    public void dataRequestMapsResultsToItsCallbacks() throws Exception {
        // Every outcome is framed by begin and complete. A valid query succeeds, and changing a
        // password with no params calls onNeedLogin with 10401 instead of onFailed. An unknown
        // user fails with isHttp false and the server's code, and an unreachable root fails with
        // true and code 0.
        assertEquals(Arrays.asList("begin", "success", "complete"), request(MiUri.URI_QRY_ROW, upgradeQuery()));
        assertEquals(Arrays.asList("begin", "login 10401", "complete"), request(MiUri.URI_CHANGE_PWD, new JSONObject()));
        assertEquals(Arrays.asList("begin", "failed false 10404 用户名或密码错误", "complete"),
                request(MiUri.URI_LOGIN, new JSONObject().put("username", "nobody")));
        MConst.ROOT_URL = "http://localhost:1/";
        assertEquals(Arrays.asList("begin", "failed true 0 " + HttpMessage.GET_FAIL_INFO(0), "complete"),
                request(MiUri.URI_LOGIN, new JSONObject()));
    }
}
