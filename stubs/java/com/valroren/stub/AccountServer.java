// Stand-in for the SuchGame account server (a game's sign-in server is not rebuilt): HTTP on 127.0.0.1.
package com.valroren.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the SuchGame account server (a game's sign-in server, not shipped here): a plain
 * HTTP server on 127.0.0.1 answering the SDK's posts under /Api. It checks each request's sign,
 * keeps users, SMS codes and orders in memory, and prints each SMS code it makes on its console.
 * Replies are {"state":{"code","message"},"data":{...}}; code 200 is success.
 */
public final class AccountServer {

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final int OK = 200;
    private static final int FAIL = 400;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final HttpServer http;
    private long nextUserId = 10001;

    private AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/Api/", this::handle);
        http.start();
    }

    /** Starts the server on port, or on a free port when port is 0. */
    public static AccountServer start(int port) throws IOException {
        return new AccountServer(port);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/Api";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for a cellphone or user name, or null. */
    public synchronized String smsCode(String phoneOrUserName) {
        return smsCodes.get(phoneOrUserName);
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("AccountServer: " + server.getBaseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath().substring("/Api".length());
        try {
            if (path.equals("/Order/h5")) {
                final String query = exchange.getRequestURI().getQuery();
                final String gameId = query.replaceAll(".*gameId=([0-9]+).*", "$1");
                send(exchange, "text/html", "<html><body><script>"
                        + "suchgame.finishActivity('" + gameId + "');</script></body></html>");
                return;
            }
            final JsonObject body = JsonParser.parseString(readBody(exchange.getRequestBody())).getAsJsonObject();
            final JsonObject data = body.getAsJsonObject("data");
            // The client signs data's JSON as Gson writes it; Gson writes this tree the same way.
            final String sign = md5(gson.toJson(data) + body.get("time").getAsString() + APP_KEY);
            final JsonObject reply = sign.equals(body.get("sign").getAsString())
                    ? answer(path, data) : state(FAIL, "sign error");
            send(exchange, "application/json", gson.toJson(reply));
        } catch (RuntimeException e) {
            send(exchange, "application/json", gson.toJson(state(FAIL, "bad request: " + e)));
        }
    }

    private JsonObject answer(String path, JsonObject data) {
        final String userName = text(data, "userName");
        final JsonObject user = userName != null ? users.get(userName) : findUser(data);
        if (path.equals("/User/register")) {
            return user != null ? state(FAIL, "user name already taken")
                    : ok(login(addUser(userName, text(data, "password")), false));
        } else if (path.equals("/User/quick_register")) {
            String name;
            do {
                name = "sg" + (100000 + random.nextInt(900000));
            } while (users.containsKey(name));
            final String password = Long.toString(100000000L + random.nextInt(900000000), 36);
            return ok(login(addUser(name, password), true));
        } else if (path.equals("/Msg/send_sms_code")) {
            return ok(makeCode(text(data, "cellPhone")));
        } else if (user == null) {
            return state(FAIL, "unknown user");
        }
        switch (path) {
            case "/User/login":
                return user.get("password").getAsString().equals(text(data, "password"))
                        ? ok(login(user, false)) : state(FAIL, "wrong password");
            case "/Msg/get_sms_code_by_username":
                return ok(makeCode(userName));
            case "/User/reset_pwd":
                if (!checkCode(userName, data)) {
                    return state(FAIL, "wrong verify code");
                }
                user.addProperty("password", text(data, "password"));
                return ok(new JsonObject());
            case "/User/bind_phone":
                if (!checkCode(text(data, "cellPhone"), data)) {
                    return state(FAIL, "wrong verify code");
                }
                user.addProperty("cellphone", text(data, "cellPhone"));
                return ok(new JsonObject());
            case "/User/report_role":
                user.add("role", data);
                return ok(new JsonObject());
            case "/Order/order_create":
                return createOrder(data);
            default:
                return state(FAIL, "unknown service " + path);
        }
    }

    /** Records the order and answers payInfo: an Alipay order string, or the H5 page's URL. */
    private JsonObject createOrder(JsonObject data) {
        final String orderId = "SG" + System.currentTimeMillis() + orders.size();
        final int type = data.get("paymentType").getAsInt();
        final String payInfo;
        if (type == 1) {
            payInfo = "out_trade_no=" + orderId + "&total_amount=" + String.format(Locale.US, "%.2f",
                    data.get("goodsPrice").getAsInt() / 100.0) + "&subject=" + text(data, "goodsName");
        } else if (type == 2) {
            payInfo = getBaseUrl() + "/Order/h5?orderId=" + orderId + "&gameId=" + data.get("gameId").getAsInt();
        } else {
            return state(FAIL, "unknown payment type");
        }
        data.addProperty("orderId", orderId);
        orders.add(data);
        final JsonObject order = new JsonObject();
        order.addProperty("payInfo", payInfo);
        return ok(order);
    }

    private JsonObject findUser(JsonObject data) {
        if (data.has("userId")) {
            for (JsonObject user : users.values()) {
                if (user.get("userId").getAsLong() == data.get("userId").getAsLong()) {
                    return user;
                }
            }
        }
        return null;
    }

    private JsonObject addUser(String name, String password) {
        final JsonObject user = new JsonObject();
        user.addProperty("userId", nextUserId++);
        user.addProperty("userName", name);
        user.addProperty("password", password);
        users.put(name, user);
        return user;
    }

    /** A session for user with a new ticket; quick adds the name and password. */
    private JsonObject login(JsonObject user, boolean quick) {
        final JsonObject info = new JsonObject();
        info.add("userId", user.get("userId"));
        info.addProperty("ticket", UUID.randomUUID().toString().replace("-", ""));
        if (user.has("cellphone")) {
            info.add("cellphone", user.get("cellphone"));
        }
        if (quick) {
            info.add("userName", user.get("userName"));
            info.add("password", user.get("password"));
        }
        return info;
    }

    private JsonObject makeCode(String key) {
        final String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(key, code);
        System.out.println("AccountServer: SMS code for " + key + ": " + code);
        return new JsonObject();
    }

    /** Whether data's verifyCode is the code made for key; a matched code is used up. */
    private boolean checkCode(String key, JsonObject data) {
        final String code = smsCodes.get(key);
        if (code != null && data.has("verifyCode") && Integer.parseInt(code) == data.get("verifyCode").getAsInt()) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }

    private static String text(JsonObject data, String name) {
        final JsonElement e = data.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject state(int code, String message) {
        final JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("message", message);
        final JsonObject reply = new JsonObject();
        reply.add("state", state);
        return reply;
    }

    private static JsonObject ok(JsonObject data) {
        final JsonObject reply = state(OK, "ok");
        reply.add("data", data);
        return reply;
    }

    private static String readBody(InputStream in) throws IOException {
        final String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return body;
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String source) {
        try {
            final StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
