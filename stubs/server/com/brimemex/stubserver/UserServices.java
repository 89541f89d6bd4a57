// Stand-in for the game's API servers, used by the tests and the start: the QQ sign-in portal
// (a plain login page and its qq_bind callback) and the user services of /mhxy/user_api
// (check_name, set_gender, change_avatar, send_phone_code, bind_phone, third_register,
// third_bind). Users start from data/user.json and are kept in memory while the server runs.
package com.brimemex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UserServices {

    private static final String PORTAL = "/third_conn/login_qq_app";
    private static final String AUTHORIZE = "/third_conn/qq_authorize";
    private static final String CALLBACK = "http://i.portal.example/qq_bind";

    private static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    // openid of a QQ account -> userid bound to it
    private static final Map<String, String> QQ_BINDINGS = new ConcurrentHashMap<>();
    // phone -> code sent to it
    private static final Map<String, String> PHONE_CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    private static int sNextId = 20001;
    private static int sAvatarCount;

    private UserServices() {
    }

    /** The last code "sent" to a phone (the one a user would read from the SMS). */
    public static String sentCode(String phone) {
        return PHONE_CODES.get(phone);
    }

    static void register(StubServer server) {
        for (JsonElement e : StubServer.data("user.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            USERS.put(user.get("userid").getAsString(), user);
            if (!user.get("qq_name").isJsonNull()) {
                QQ_BINDINGS.put(openId(user.get("qq_name").getAsString()), user.get("userid").getAsString());
            }
        }

        // The QQ sign-in page: the QQ account's name and gender, sent to the authorize step.
        server.page(PORTAL, (ex, params) -> StubServer.send(ex, 200, "text/html; charset=utf-8", (
                "<html><head><meta charset=\"utf-8\"><title>QQ登录</title></head><body>"
                        + "<form action=\"" + AUTHORIZE + "\" method=\"get\">"
                        + "QQ帐号 <input name=\"qq_name\"/><br/>"
                        + "性别 <select name=\"gender\"><option value=\"male\">男</option>"
                        + "<option value=\"female\">女</option></select><br/>"
                        + "<input type=\"submit\" value=\"授权并登录\"/></form></body></html>")
                .getBytes(StandardCharsets.UTF_8)));

        // Sends the browser to the callback: code 0 with the bound user and a new token, 2015
        // when no user is bound to the QQ account yet, -1 without an account name.
        server.page(AUTHORIZE, (ex, params) -> {
            String qqName = params.getOrDefault("qq_name", "").trim();
            Map<String, String> answer = new LinkedHashMap<>();
            if (qqName.isEmpty()) {
                answer.put("code", "-1");
                answer.put("msg", "请输入QQ帐号");
            } else {
                String openid = openId(qqName);
                String userid = QQ_BINDINGS.get(openid);
                if (userid == null) {
                    answer.put("code", "2015");
                    answer.put("openid", openid);
                    answer.put("username", qqName);
                    answer.put("gender", params.getOrDefault("gender", "male"));
                    answer.put("icon", "http://img.example/qq/" + openid + ".png");
                } else {
                    JsonObject user = USERS.get(userid);
                    answer.put("code", "0");
                    answer.put("token", newToken(user));
                    answer.put("openid", openid);
                    for (String key : new String[] {"username", "userid", "gender", "icon", "level",
                            "battery", "current_score", "need_score", "user_group"}) {
                        answer.put(key, string(user, key));
                    }
                }
            }
            StringBuilder location = new StringBuilder(CALLBACK).append('?');
            for (Map.Entry<String, String> entry : answer.entrySet()) {
                location.append(location.charAt(location.length() - 1) == '?' ? "" : "&")
                        .append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Location", location.toString());
            StubServer.send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
        });
        server.page("/qq_bind", (ex, params) -> StubServer.send(ex, 200, "text/html; charset=utf-8",
                "<html><body>QQ登录完成</body></html>".getBytes(StandardCharsets.UTF_8)));

        server.user("check_name", params -> {
            JsonObject user = byName(params.get("username"));
            if (user == null) {
                throw new StubServer.ApiError(1004, "用户不存在");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[] {"userid", "username", "gender", "icon", "phone"}) {
                info.add(key, user.get(key));
            }
            JsonObject result = new JsonObject();
            result.add("info", info);
            return result;
        });

        server.user("set_gender", params -> {
            JsonObject user = loggedIn(params);
            String gender = params.get("gender");
            if (!"male".equals(gender) && !"female".equals(gender)) {
                throw new StubServer.ApiError(1005, "性别不正确");
            }
            user.addProperty("gender", gender);
            return gender;
        });

        // multipart/form-data: userid, token and the picture in "avatar"; the picture is served
        // back at the new icon address.
        server.page("/mhxy/user_api/change_avatar", (ex, params) -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(),
                    type.substring(type.indexOf("boundary=") + 9));
            JsonObject answer = new JsonObject();
            try {
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("userid", text(parts.get("userid")));
                fields.put("token", text(parts.get("token")));
                JsonObject user = loggedIn(fields);
                byte[] picture = parts.get("avatar");
                if (picture == null || picture.length == 0) {
                    throw new StubServer.ApiError(1006, "没有收到图片");
                }
                String path = "/avatar/" + fields.get("userid") + "_" + (++sAvatarCount) + ".jpg";
                server.page(path, (img, p) -> StubServer.send(img, 200, "image/jpeg", picture));
                String icon = "http://img.example" + path + "?t=" + System.currentTimeMillis();
                user.addProperty("icon", icon);
                JsonObject result = new JsonObject();
                result.addProperty("icon", icon);
                answer.addProperty("code", 0);
                answer.addProperty("msg", "");
                answer.add("result", result);
            } catch (StubServer.ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
                answer.add("result", null);
            }
            StubServer.sendJson(ex, answer);
        });

        server.user("send_phone_code", params -> {
            loggedIn(params);
            String phone = phone(params);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            PHONE_CODES.put(phone, code);
            System.out.println("[stub-server] SMS to " + phone + ": code " + code);
            return "";
        });

        server.user("bind_phone", params -> {
            JsonObject user = loggedIn(params);
            String phone = phone(params);
            if (!params.getOrDefault("code", "").equals(PHONE_CODES.get(phone))) {
                throw new StubServer.ApiError(1008, "验证码错误");
            }
            PHONE_CODES.remove(phone);
            user.addProperty("phone", phone);
            return phone;
        });

        server.user("third_register", params -> {
            String name = params.getOrDefault("username", "").trim();
            String password = params.getOrDefault("password", "");
            if (name.isEmpty() || password.isEmpty()) {
                throw new StubServer.ApiError(1009, "用户名和密码不能为空");
            }
            if (byName(name) != null) {
                throw new StubServer.ApiError(1010, "用户名已存在");
            }
            JsonObject user = new JsonObject();
            synchronized (USERS) {
                user.addProperty("userid", String.valueOf(sNextId++));
            }
            user.addProperty("username", name);
            user.addProperty("password", password);
            user.addProperty("gender", params.getOrDefault("gender", ""));
            user.addProperty("icon", params.getOrDefault("icon", ""));
            user.add("phone", null);
            user.addProperty("level", "1");
            user.addProperty("battery", "0");
            user.addProperty("current_score", "0");
            user.addProperty("need_score", "100");
            user.addProperty("user_group", "新手玩家");
            USERS.put(user.get("userid").getAsString(), user);
            return bindQq(user, params);
        });

        server.user("third_bind", params -> {
            JsonObject user = byName(params.get("username"));
            if (user == null || !string(user, "password").equals(params.get("password"))) {
                throw new StubServer.ApiError(1011, "用户名或密码错误");
            }
            return bindQq(user, params);
        });
    }

    /** Binds the request's openid to the user and logs the user in: the user with a new token. */
    private static JsonObject bindQq(JsonObject user, Map<String, String> params) {
        String openid = params.get("openid");
        if (openid == null || openid.isEmpty() || !"qq".equals(params.get("appname"))) {
            throw new StubServer.ApiError(1012, "第三方帐号信息不完整");
        }
        QQ_BINDINGS.put(openid, string(user, "userid"));
        newToken(user);
        JsonObject result = user.deepCopy();
        result.remove("password");
        result.remove("qq_name");
        return result;
    }

    private static String openId(String qqName) {
        return UUID.nameUUIDFromBytes(("qq:" + qqName).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").toUpperCase();
    }

    private static String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        return token;
    }

    private static JsonObject byName(String name) {
        for (JsonObject user : USERS.values()) {
            if (string(user, "username").equals(name)) {
                return user;
            }
        }
        return null;
    }

    /** The user of the request's userid, if the request's token is the user's current one. */
    static JsonObject loggedIn(Map<String, String> params) {
        JsonObject user = params.get("userid") == null ? null : USERS.get(params.get("userid"));
        if (user == null || !user.has("token") || !string(user, "token").equals(params.get("token"))) {
            throw new StubServer.ApiError(1001, "登录已失效，请重新登录");
        }
        return user;
    }

    private static String phone(Map<String, String> params) {
        String phone = params.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.ApiError(1007, "手机号码格式不正确");
        }
        return phone;
    }

    private static String string(JsonObject user, String key) {
        JsonElement value = user.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
