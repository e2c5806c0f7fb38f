// Stand-in for the songbook API server (songbook.example/api), which can't be had here: a small
// working replacement on the JDK's HTTP server, bound to 127.0.0.1. State lives in memory, seeded
// from a JSON file (see seed.json): users with their passwords, sheets, favourites, messages and
// the app's config. JSON in and out; errors are {"error": "..."} with a 4xx status.
// Run: java -cp <classes>:<android-all jar> apistandin.ApiStandIn <port> <seed file>
package apistandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiStandIn {
    /** The sender and conversation code of the notices that everybody reads. */
    public static final String NOTICES = "-1";

    private final HttpServer server;
    /** The app's config that GET config answers (the ad chances); tests may change it. */
    public final JSONObject config;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> sheets = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** The mails the server was asked to send, as "signup:address" or "reset:address". */
    public final List<String> mails = new ArrayList<>();

    private static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiStandIn(int port, JSONObject seed) throws IOException, JSONException {
        config = seed.optJSONObject("config") != null ? seed.getJSONObject("config")
                : new JSONObject().put("adChancePercent", 0).put("unifiedBannerChancePercent", 0);
        JSONArray seedUsers = seed.optJSONArray("users");
        for (int i = 0; seedUsers != null && i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.getJSONObject(i);
            JSONArray favorites = user.optJSONArray("favorites");
            JSONArray timed = new JSONArray();
            for (int j = 0; favorites != null && j < favorites.length(); j++) {
                Object favorite = favorites.get(j);
                timed.put(favorite instanceof JSONObject ? favorite
                        : new JSONObject().put("id", favorite).put("time", System.currentTimeMillis()));
            }
            users.put(user.getString("userCode"), user.put("favorites", timed)
                    .put("sheets", user.optJSONArray("sheets") == null ? new JSONArray() : user.getJSONArray("sheets")));
        }
        JSONArray seedSheets = seed.optJSONArray("sheets");
        for (int i = 0; seedSheets != null && i < seedSheets.length(); i++) {
            sheets.put(seedSheets.getJSONObject(i).getString("id"), seedSheets.getJSONObject(i));
        }
        JSONArray seedMessages = seed.optJSONArray("messages");
        for (int i = 0; seedMessages != null && i < seedMessages.length(); i++) {
            messages.add(seedMessages.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ApiStandIn standIn = new ApiStandIn(Integer.parseInt(args[0]),
                new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)));
        System.out.println("API stand-in on " + standIn.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the app's "apiBaseUrl" setting is to be. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/avatars/") && avatars.containsKey(path)) {
                answer = avatars.get(path);
                type = "image/jpeg";
            } else if (path.startsWith("/api/")) {
                answer = route(exchange, exchange.getRequestMethod(), path.substring("/api/".length()), body)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else {
                throw new Failure(404, "Not found");
            }
        } catch (Failure failure) {
            status = failure.status;
            answer = error(failure.getMessage());
        } catch (JSONException e) {
            status = 400;
            answer = error("Bad JSON: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] error(String message) {
        return new JSONObject(Map.of("error", message)).toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object route(HttpExchange exchange, String method, String path, byte[] body)
            throws Failure, JSONException {
        JSONObject json = body.length == 0 || path.equals("avatar") ? new JSONObject()
                : new JSONObject(new String(body, StandardCharsets.UTF_8));
        String me = signedIn(exchange);
        String call = method + " " + path;
        if (call.equals("GET config")) {
            return config;
        } else if (call.equals("POST login")) {
            return login(exchange, json.optString("email"), json.optString("password"));
        } else if (call.equals("POST signup") || call.equals("POST reset")) {
            String email = json.optString("email");
            boolean known = userByEmail(email) != null;
            if (path.equals("signup") && known) {
                throw new Failure(409, "该邮箱已注册");
            } else if (path.equals("reset") && !known) {
                throw new Failure(404, "该邮箱未注册");
            }
            mails.add(path + ":" + email);
            return new JSONObject().put("sent", email);
        } else if (call.equals("POST logout")) {
            sessions.remove(cookie(exchange));
            return new JSONObject();
        } else if (call.equals("GET user")) {
            return view(users.get(require(me)));
        } else if (call.equals("POST user")) {
            return updateUser(users.get(require(me)), json);
        } else if (call.equals("POST avatar")) {
            JSONObject user = users.get(require(me));
            String file = "/avatars/" + me + "-" + (avatars.size() + 1) + ".jpg";
            avatars.put(file, body);
            String url = "http://127.0.0.1:" + getPort() + file;
            user.put("avatarUrl", url).put("thumbnailUrl", url);
            return new JSONObject().put("url", url);
        } else if (method.equals("GET") && path.startsWith("users/")) {
            return view(user(path.substring("users/".length())));
        } else if (path.startsWith("favorites/") && (method.equals("POST") || method.equals("DELETE"))) {
            return favorite(users.get(require(me)), path.substring("favorites/".length()), method.equals("POST"));
        } else if (call.equals("GET messages")) {
            return contacts(require(me));
        } else if (method.equals("GET") && path.startsWith("messages/")) {
            return chat(me, path.substring("messages/".length()));
        } else if (method.equals("POST") && path.startsWith("messages/")) {
            return send(require(me), path.substring("messages/".length()), json.optString("text"));
        }
        throw new Failure(404, "Not found: " + call);
    }

    private JSONObject login(HttpExchange exchange, String email, String password) throws Failure, JSONException {
        JSONObject user = userByEmail(email);
        if (user == null || !user.optString("password").equals(password)) {
            throw new Failure(401, "邮箱或密码错误");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.getString("userCode"));
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
        return view(user);
    }

    private JSONObject updateUser(JSONObject user, JSONObject fields) throws Failure, JSONException {
        if (fields.has("oldPassword")) {
            if (!user.optString("password").equals(fields.optString("oldPassword"))) {
                throw new Failure(403, "旧密码错误");
            }
            user.put("password", fields.optString("newPassword"));
            return view(user);
        }
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!List.of("displayName", "about", "gender", "location").contains(key)) {
                throw new Failure(400, "不能修改 " + key);
            }
            if (fields.optString(key).trim().isEmpty() && !key.equals("about")) {
                throw new Failure(400, "不能为空");
            }
            user.put(key, fields.optString(key));
        }
        return view(user);
    }

    private JSONObject favorite(JSONObject user, String sheetCode, boolean add) throws Failure, JSONException {
        JSONObject sheet = sheets.get(sheetCode);
        if (sheet == null) {
            throw new Failure(404, "曲谱不存在");
        }
        JSONArray favorites = user.getJSONArray("favorites");
        int index = -1;
        for (int i = 0; i < favorites.length(); i++) {
            if (favorites.getJSONObject(i).getString("id").equals(sheetCode)) {
                index = i;
            }
        }
        if (add == (index >= 0)) {
            throw new Failure(409, add ? "已经收藏过了" : "没有收藏这首曲谱");
        }
        long now = System.currentTimeMillis();
        if (add) {
            favorites.put(new JSONObject().put("id", sheetCode).put("time", now));
        } else {
            favorites.remove(index);
        }
        sheet.put("favorites", sheet.optLong("favorites") + (add ? 1 : -1));
        sheet.put("favoritesDisplay", String.valueOf(sheet.optLong("favorites")));
        return new JSONObject(sheet.toString()).put("favoriteTime", add ? now : null);
    }

    /** The latest message of each conversation of the user, latest first, with the other party as its user. */
    private JSONArray contacts(String me) throws JSONException {
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject message = messages.get(i);
            String from = message.getString("userCode"), to = message.getString("receiverCode");
            if (from.equals(me) || to.equals(me)) {
                latest.putIfAbsent(from.equals(me) ? to : from, message);
            }
        }
        JSONArray answer = new JSONArray();
        for (Map.Entry<String, JSONObject> contact : latest.entrySet()) {
            answer.put(withSender(contact.getValue(), users.get(contact.getKey())));
        }
        return answer;
    }

    private JSONObject chat(String me, String other) throws Failure, JSONException {
        JSONArray list = new JSONArray();
        JSONObject party;
        if (other.equals(NOTICES)) {
            party = new JSONObject().put("userCode", NOTICES).put("displayName", "通知");
            for (JSONObject message : messages) {
                if (message.getString("userCode").equals(NOTICES)) {
                    list.put(withSender(message, me == null ? null : users.get(me)));
                }
            }
        } else {
            require(me);
            party = view(user(other));
            for (JSONObject message : messages) {
                String from = message.getString("userCode"), to = message.getString("receiverCode");
                if ((from.equals(me) && to.equals(other)) || (from.equals(other) && to.equals(me))) {
                    list.put(withSender(message, users.get(from)));
                }
            }
        }
        return new JSONObject().put("user", party).put("messages", list);
    }

    private JSONObject send(String me, String other, String text) throws Failure, JSONException {
        if (other.equals(NOTICES)) {
            throw new Failure(403, "通知不能回复");
        }
        user(other);
        if (text.trim().isEmpty()) {
            throw new Failure(400, "消息不能为空");
        }
        JSONObject message = new JSONObject().put("userCode", me).put("receiverCode", other)
                .put("text", text).put("time", System.currentTimeMillis());
        messages.add(message);
        return withSender(message, users.get(me));
    }

    /** A message as the app reads it: with its sender's (for notices: the reader's; for contacts: the other party's) user. */
    private JSONObject withSender(JSONObject message, JSONObject user) throws JSONException {
        return new JSONObject(message.toString()).putOpt("user", user == null ? null : view(user));
    }

    /** A user as the app sees it: no e-mail or password; sheets and favourites as sheets. */
    private JSONObject view(JSONObject user) throws JSONException {
        JSONObject view = new JSONObject(user.toString());
        view.remove("password");
        view.remove("email");
        JSONArray own = new JSONArray();
        JSONArray codes = user.getJSONArray("sheets");
        for (int i = 0; i < codes.length(); i++) {
            if (sheets.containsKey(codes.getString(i))) {
                own.put(sheets.get(codes.getString(i)));
            }
        }
        JSONArray favorites = new JSONArray();
        JSONArray timed = user.getJSONArray("favorites");
        for (int i = 0; i < timed.length(); i++) {
            JSONObject sheet = sheets.get(timed.getJSONObject(i).getString("id"));
            if (sheet != null) {
                favorites.put(new JSONObject(sheet.toString()).put("favoriteTime", timed.getJSONObject(i).get("time")));
            }
        }
        return view.put("sheets", own).put("favorites", favorites);
    }

    private JSONObject user(String code) throws Failure {
        JSONObject user = users.get(code);
        if (user == null) {
            throw new Failure(404, "用户不存在");
        }
        return user;
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject user : users.values()) {
            if (email.equalsIgnoreCase(user.optString("email"))) {
                return user;
            }
        }
        return null;
    }

    private static String require(String me) throws Failure {
        if (me == null) {
            throw new Failure(401, "请先登录");
        }
        return me;
    }

    private String signedIn(HttpExchange exchange) {
        String token = cookie(exchange);
        return token == null ? null : sessions.get(token);
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("session=")) {
                    return part.trim().substring("session=".length());
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
