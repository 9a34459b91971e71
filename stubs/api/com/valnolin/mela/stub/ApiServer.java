/*
 * Replacement for the app's API server, which can't be had here: a small server on loopback (the
 * JDK's own HTTP server) that answers only what the app calls, with its data seeded from
 * api-data.json beside it and kept in memory for the server's run. Every request is the signed
 * JSON that HttpParams.encode builds; every reply is {code, msg, data} with the codes of MCode.
 * Start it alone with its main method (port 18080 unless one is given).
 */
package com.valnolin.mela.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    public static final int DEFAULT_PORT = 18080;

    static final int SUCCESS = 10200, RELOGIN = 10401, NEED_VCODE = 10404, VCODE_ERROR = 10403,
            HAS_LOGINED = 10406, TOKEN_NOT_EXIST = 10103, SIGN_FAIL = 10104, FAIL = 10400;

    /** One signed-in device: the token's user and its captchas by type. */
    static class Session {
        String user;
        boolean remember;
        boolean needCaptcha;
        final Map<String, String> captchas = new ConcurrentHashMap<>();
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final String secret;
    private final JSONObject app;
    private final JSONArray menus;
    private final JSONObject upgrade;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** find_token -> "username|way", and the code sent for it */
    private final Map<String, String> findWays = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodeByUser = new ConcurrentHashMap<>();

    private ApiServer(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(read(ApiServer.class.getResourceAsStream("api-data.json")));
        secret = data.getString("secret");
        app = data.getJSONObject("app");
        menus = data.getJSONArray("menus");
        upgrade = data.getJSONObject("upgrade");
        JSONArray seeded = data.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject user = seeded.getJSONObject(i);
            users.put(user.getString("user_name"), user);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        try {
            return new ApiServer(port);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("API stub listening on http://localhost:" + port + "/");
    }

    public void stop() {
        server.stop(0);
    }

    /** The captcha that the vcode image of this token and type shows. */
    public String captchaOf(String token, String type) {
        Session session = sessions.get(token);
        return session == null ? null : session.captchas.get(type);
    }

    /** The last code that the mail or text service would have delivered to this user. */
    public String lastCodeSent(String username) {
        return lastCodeByUser.get(username);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            JSONObject reply = null;
            if (!"GET".equals(exchange.getRequestMethod())) {
                reply = answer(path, read(exchange.getRequestBody()));
            } else if (path.equals("vcode")) {
                captcha(exchange);
                return;
            } else if (path.startsWith("download/") && path.length() > "download/".length()) {
                // The upgrade package the WebView hands on to the download manager: a small placeholder.
                String name = path.substring("download/".length());
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + name);
                send(exchange, 200, "application/vnd.android.package-archive",
                        ("mela stub package " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JSONObject answer(String path, String raw) throws JSONException {
        JSONObject request = new JSONObject(raw);
        // The app signs the request text before it adds "sign" (and "params"), so the signed
        // text is everything before the sign field.
        String sign = request.optString("sign");
        int at = raw.lastIndexOf(",\"sign\":\"" + sign + "\"");
        if (at < 0 || !md5(raw.substring(0, at) + "}" + secret).equals(sign)) {
            return reply(SIGN_FAIL, "签名校验失败", null);
        }
        JSONObject data = request.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if (path.equals("token/get")) {
            return tokenGet(data);
        }
        Session session = sessions.get(request.optString("token"));
        if (session == null) {
            return reply(TOKEN_NOT_EXIST, "Token无效", null);
        }
        JSONObject params = data.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        switch (path) {
            case "login":
                return login(request.optString("token"), session, data);
            case "login_remember":
                return loginRemember(session, data);
            case "usr/changepwd":
                return changePwd(session, params);
            case "findpwd-checkuser":
                return findCheckUser(session, params);
            case "findpwd-sendvcode":
                return findSendCode(params);
            case "findpwd-done":
                return findDone(params);
            case "member/register":
                return register(data);
            case "qry/row":
                if ("app_upgrade".equals(data.optString("_c"))) {
                    return upgrade(params);
                }
                return reply(FAIL, "不支持的查询", null);
            default:
                return null;
        }
    }

    private JSONObject tokenGet(JSONObject data) throws JSONException {
        if (!app.getString("code").equals(data.optString("app_code"))) {
            return reply(FAIL, "应用不存在", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session());
        JSONObject answer = new JSONObject(app.toString());
        answer.put("token", token);
        return reply(SUCCESS, "", answer);
    }

    private JSONObject login(String token, Session session, JSONObject data) throws JSONException {
        if (session.needCaptcha) {
            String expected = session.captchas.remove("login");
            String code = data.optString("code");
            if (code.isEmpty()) {
                return reply(NEED_VCODE, "请输入验证码", null);
            }
            if (!code.equalsIgnoreCase(expected)) {
                return reply(VCODE_ERROR, "验证码错误", null);
            }
        }
        String name = data.optString("username");
        JSONObject user = users.get(name);
        if (user == null || !user.getString("password").equals(data.optString("password"))) {
            session.needCaptcha = true;
            return reply(NEED_VCODE, "用户名或密码错误", null);
        }
        for (Map.Entry<String, Session> other : sessions.entrySet()) {
            if (!other.getKey().equals(token) && name.equals(other.getValue().user)) {
                if (data.optInt("go_on") == 0) {
                    return reply(HAS_LOGINED, "该账号已在其他设备登录，是否继续登录？", null);
                }
                other.getValue().user = null;
            }
        }
        session.user = name;
        session.remember = data.optInt("remember") == 1;
        session.needCaptcha = false;
        return reply(SUCCESS, "", userRecord(user));
    }

    private JSONObject loginRemember(Session session, JSONObject data) throws JSONException {
        JSONObject user = session.user == null ? null : users.get(session.user);
        if (user == null || !session.remember || user.getLong("user_id") != data.optLong("user_id")) {
            return reply(RELOGIN, "请重新登录", null);
        }
        return reply(SUCCESS, "", userRecord(user));
    }

    private JSONObject changePwd(Session session, JSONObject params) throws JSONException {
        if (session.user == null) {
            return reply(RELOGIN, "请重新登录", null);
        }
        JSONObject user = users.get(session.user);
        if (!user.getString("password").equals(params.optString("old_pwd"))) {
            return reply(FAIL, "原密码错误", null);
        }
        user.put("password", params.optString("new_pwd")).put("need_change_pwd", 0);
        return reply(SUCCESS, "", null);
    }

    private JSONObject findCheckUser(Session session, JSONObject params) throws JSONException {
        String expected = session.captchas.remove("find_pwd");
        if (!params.optString("vcode").equalsIgnoreCase(expected)) {
            return reply(VCODE_ERROR, "验证码错误", null);
        }
        JSONArray ways = new JSONArray();
        String name = params.optString("username");
        JSONObject user = users.get(name);
        for (String way : new String[]{"email", "phone"}) {
            String account = user == null ? "" : user.optString(way);
            if (!account.isEmpty()) {
                String findToken = UUID.randomUUID().toString().replace("-", "");
                findWays.put(findToken, name + "|" + way);
                ways.put(new JSONObject().put("find_account", mask(account)).put("find_way", way)
                        .put("find_token", findToken));
            }
        }
        return reply(SUCCESS, "", ways);
    }

    private JSONObject findSendCode(JSONObject params) throws JSONException {
        String findToken = params.optString("find_token");
        String name = params.optString("username");
        if (!(name + "|" + params.optString("find_way")).equals(findWays.get(findToken))) {
            return reply(FAIL, "找回方式无效", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(findToken, code);
        lastCodeByUser.put(name, code);
        // The mail or text service that would deliver it is out of reach: the code goes to the log.
        System.out.println("[api stub] code for " + name + " by " + params.optString("find_way") + ": " + code);
        return reply(SUCCESS, "", null);
    }

    private JSONObject findDone(JSONObject params) throws JSONException {
        String findToken = params.optString("find_token");
        String name = params.optString("username");
        String code = sentCodes.get(findToken);
        if (!(name + "|" + params.optString("find_way")).equals(findWays.get(findToken))
                || code == null || !code.equals(params.optString("vcode"))) {
            return reply(VCODE_ERROR, "验证码错误", null);
        }
        users.get(name).put("password", params.optString("new_pwd")).put("need_change_pwd", 0);
        sentCodes.remove(findToken);
        findWays.remove(findToken);
        return reply(SUCCESS, "", null);
    }

    private synchronized JSONObject register(JSONObject data) throws JSONException {
        String name = data.optString("username");
        if (users.containsKey(name)) {
            return reply(SUCCESS, "", new JSONObject().put("status", "Username Repeat!"));
        }
        long id = 1000;
        for (JSONObject user : users.values()) {
            id = Math.max(id, user.getLong("user_id"));
        }
        users.put(name, new JSONObject().put("user_id", id + 1).put("user_name", name)
                .put("password", data.optString("password")).put("name", name).put("nick_name", name)
                .put("role_id", "member").put("icon", "").put("permissions", "").put("need_change_pwd", 0)
                .put("email", data.optString("email")));
        return reply(SUCCESS, "", new JSONObject().put("status", "success!"));
    }

    private JSONObject upgrade(JSONObject params) throws JSONException {
        JSONObject answer = new JSONObject();
        if (upgrade.getInt("build_id") > params.optInt("build_id")) {
            for (String key : new String[]{"force_upgrade", "version_name", "note", "download_url"}) {
                answer.put(key, upgrade.get(key));
            }
        }
        return reply(SUCCESS, "", answer);
    }

    private JSONObject userRecord(JSONObject user) throws JSONException {
        JSONObject record = new JSONObject();
        for (String key : new String[]{"user_id", "user_name", "name", "nick_name", "role_id", "icon",
                "permissions", "need_change_pwd"}) {
            record.put(key, user.get(key));
        }
        record.put("menus", new JSONArray(menus.toString()));
        return record;
    }

    /** GET vcode?type=...&token=...&r=...: a new captcha for the token and type, as a PNG. */
    private void captcha(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Session session = sessions.get(query.getOrDefault("token", ""));
        if (session == null) {
            send(exchange, 404, "text/plain", "unknown token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        session.captchas.put(query.getOrDefault("type", "login"), code);
        send(exchange, 200, "image/png", drawDigits(code));
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    /** The digits in a 3x5 dot font, 6 pixels a dot, dark on light. */
    static byte[] drawDigits(String code) throws IOException {
        int cell = 6;
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, 0xF0F0E0);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if (glyph.charAt(dot) == '1') {
                    int left = 4 + i * 24 + (dot % 3) * cell, top = 5 + (dot / 3) * cell;
                    for (int x = left; x < left + cell; x++) {
                        for (int y = top; y < top + cell; y++) {
                            image.setRGB(x, y, 0x203060);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String mask(String account) {
        int at = account.indexOf('@');
        if (at > 0) {
            return account.charAt(0) + "***" + account.substring(at);
        }
        return account.length() > 7 ? account.substring(0, 3) + "****" + account.substring(account.length() - 4) : account;
    }

    private static JSONObject reply(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
