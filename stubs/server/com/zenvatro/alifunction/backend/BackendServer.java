/*
 * Stand-in for the app's backend (a server that can't be had): an HTTP server on 127.0.0.1 that
 * keeps users, codes, score records and event reports in memory. Every answer is JSON
 * {code, msg, data}; code 200 is success, any other code comes with a message.
 */
package com.zenvatro.alifunction.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** Score an inviter earns for each user who signs up with its share id. */
    public static final int INVITE_BONUS = 20;
    /** Goods id to its price in score. */
    private static final Map<Integer, Integer> GOODS = Collections.singletonMap(1, 10);

    static class User {
        int userId;
        String shareId;
        String phone;
        String password;
        String token;
        int integral;
        final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    }

    private final Map<String, User> byPhone = new HashMap<String, User>();
    private final Map<String, User> byToken = new HashMap<String, User>();
    private final Map<String, User> byShareId = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, List<Integer>> events = new HashMap<String, List<Integer>>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private int nextUserId = 1001;
    private HttpServer http;

    /** Starts on 127.0.0.1 at the given port (0: any free one). */
    public static BackendServer start(int port) throws IOException {
        final BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to a phone, as its owner would read it off the SMS. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** The events reported for an id, in order. */
    public synchronized List<Integer> events(String id) {
        List<Integer> list = events.get(id);
        return list == null ? new ArrayList<Integer>() : new ArrayList<Integer>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            JsonObject body = readBody(exchange.getRequestBody());
            String token = exchange.getRequestHeaders().getFirst("token");
            answer = answer(exchange.getRequestURI().getPath().substring(1), token, body);
        } catch (RuntimeException e) {
            answer = error(400, "请求格式错误: " + e.getMessage());
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private synchronized Map<String, Object> answer(String path, String token, JsonObject body) {
        switch (path) {
            case "user/send_code":
                return sendCode(str(body, "phone"));
            case "user/sign_up":
                return signUp(str(body, "phone"), str(body, "password"), str(body, "code"), str(body, "share_id"));
            case "user/sign_in":
                return signIn(str(body, "account"), str(body, "password"));
            case "user/reset_password":
                return resetPassword(str(body, "phone"), str(body, "password"), str(body, "code"));
            case "user/info":
                return userInfo(token);
            case "integral/detail":
                return integralDetail(token, body.get("type").getAsInt(), body.get("page").getAsInt(),
                        body.get("page_size").getAsInt());
            case "integral/exchange":
                return exchange(token, body.get("goods_id").getAsInt());
            case "event/report":
                return report(str(body, "id"), body.get("event").getAsInt());
            default:
                return error(404, "没有这个接口: " + path);
        }
    }

    private Map<String, Object> sendCode(String phone) {
        if (phone.length() < 6 || phone.length() > 16) {
            return error(400, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": code " + code);
        return ok(null);
    }

    /** Checks the phone's code, and uses it up when it matches. */
    private boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private Map<String, Object> signUp(String phone, String password, String code, String shareId) {
        if (byPhone.containsKey(phone)) {
            return error(409, "该手机号已注册");
        }
        User inviter = byShareId.get(shareId);
        if (!takeCode(phone, code)) {
            return error(400, "验证码错误");
        }
        User user = new User();
        user.userId = nextUserId++;
        user.phone = phone;
        user.password = password;
        do {
            user.shareId = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
        } while (byShareId.containsKey(user.shareId));
        byPhone.put(phone, user);
        byShareId.put(user.shareId, user);
        if (inviter != null) {
            inviter.integral += INVITE_BONUS;
            record(inviter, 1, INVITE_BONUS, "邀请好友注册");
        }
        return ok(session(user));
    }

    private Map<String, Object> signIn(String account, String password) {
        User user = byPhone.get(account);
        if (user == null || !user.password.equals(password)) {
            return error(401, "账号或密码错误");
        }
        return ok(session(user));
    }

    private Map<String, Object> session(User user) {
        if (user.token == null) {
            user.token = UUID.randomUUID().toString();
            byToken.put(user.token, user);
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("user_id", user.userId);
        info.put("share_id", user.shareId);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", user.token);
        data.put("userInfo", info);
        return data;
    }

    private Map<String, Object> resetPassword(String phone, String password, String code) {
        User user = byPhone.get(phone);
        if (user == null) {
            return error(404, "该手机号未注册");
        }
        if (!takeCode(phone, code)) {
            return error(400, "验证码错误");
        }
        user.password = password;
        return ok(null);
    }

    private Map<String, Object> userInfo(String token) {
        User user = byToken.get(token);
        if (user == null) {
            return error(401, "请先登录");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user_id", user.userId);
        data.put("share_id", user.shareId);
        data.put("integral", user.integral);
        return ok(data);
    }

    /** Records of one type, newest first, one page of pageSize. */
    private Map<String, Object> integralDetail(String token, int type, int page, int pageSize) {
        User user = byToken.get(token);
        if (user == null) {
            return error(401, "请先登录");
        }
        List<Map<String, Object>> ofType = new ArrayList<Map<String, Object>>();
        for (int i = user.records.size() - 1; i >= 0; i--) {
            if (((Integer) user.records.get(i).get("type")) == type) {
                ofType.add(user.records.get(i));
            }
        }
        int from = Math.min(Math.max(page - 1, 0) * pageSize, ofType.size());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", ofType.subList(from, Math.min(from + pageSize, ofType.size())));
        data.put("total", ofType.size());
        return ok(data);
    }

    private Map<String, Object> exchange(String token, int goodsId) {
        User user = byToken.get(token);
        if (user == null) {
            return error(401, "请先登录");
        }
        Integer price = GOODS.get(goodsId);
        if (price == null) {
            return error(404, "商品不存在");
        }
        if (user.integral < price) {
            return error(600, "积分不足，需要" + price + "积分");
        }
        user.integral -= price;
        record(user, 2, price, "兑换商品" + goodsId);
        return ok(null);
    }

    private Map<String, Object> report(String id, int event) {
        List<Integer> list = events.get(id);
        if (list == null) {
            list = new ArrayList<Integer>();
            events.put(id, list);
        }
        list.add(event);
        return ok(null);
    }

    private static void record(User user, int type, int integral, String remark) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("type", type);
        record.put("integral", integral);
        record.put("remark", remark);
        record.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.records.add(record);
    }

    private static String str(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = error(200, "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
