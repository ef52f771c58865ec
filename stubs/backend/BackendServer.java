// Stand-in for the app's backend (the api/ paths under http://host/m/): a small HTTP server on the
// JDK's com.sun.net.httpserver and Gson. Users are kept in memory; config, VIP prices and policy
// text come from backend-data.json beside this file (on the class path).
package backend;

import com.daltelor.watermark.today.loginAndVip.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    /** The setting the RxHttp stand-in reads for its base address. */
    private static final String BASE_URL_PROPERTY = "watermark.baseUrl";
    private static final String PREFIX = "/m/";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** The setting as it was before start, put back by stop. */
    private String previousBaseUrl;
    private volatile boolean down;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at a free port and points the app at it. */
    public static BackendServer start() {
        return start(0);
    }

    private static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.previousBaseUrl = System.setProperty(BASE_URL_PROPERTY, s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        if (previousBaseUrl == null) {
            System.clearProperty(BASE_URL_PROPERTY);
        } else {
            System.setProperty(BASE_URL_PROPERTY, previousBaseUrl);
        }
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /** How many requests the path (e.g. "api/dologin") got. */
    public int requests(String path) {
        AtomicInteger n = counts.get(path);
        return n == null ? 0 : n.get();
    }

    /** While down, every request answers HTTP 500 (and is still counted). */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Stores an account user with the MD5 of the password; returns the stored user. */
    public User addUser(String name, String plainPassword) {
        User u = new User();
        u.setUsername(name);
        u.setNickName(name);
        u.setLoginType("1");
        u.setPassword(md5(plainPassword));
        users.put(name, u);
        return u;
    }

    public User user(String name) {
        return users.get(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        if (down) {
            send(ex, 500, "{}");
            return;
        }
        Map<String, String> form = parseForm(ex);
        Object answer;
        switch (path) {
            case "api/queryConfigByKey": answer = config(form.get("key")); break;
            case "api/getPolicy": answer = policy(); break;
            case "api/queryVipPriceByKey": answer = vipPrices(); break;
            case "api/register": answer = register(form.get("username"), form.get("pwd")); break;
            case "api/dologin": answer = login(form.get("username"), form.get("pwd")); break;
            case "api/updatePsw": answer = updatePsw(form.get("username"), form.get("oldPsw"), form.get("newPsw")); break;
            case "api/delAccount": answer = delAccount(form.get("username"), form.get("password")); break;
            case "api/updateVip": answer = updateVip(form.get("username"), form.get("psw"), form.get("vipType"), form.get("orderNo")); break;
            default: send(ex, 404, "{}"); return;
        }
        send(ex, 200, gson.toJson(answer));
    }

    private JsonObject config(String key) {
        JsonObject configs = data.getAsJsonObject("config");
        if (key == null || !configs.has(key)) {
            return reply(404, "未找到配置");
        }
        JsonObject entry = configs.getAsJsonObject(key).deepCopy();
        entry.addProperty("code", 200);
        return entry;
    }

    private JsonObject policy() {
        JsonObject obj = new JsonObject();
        obj.addProperty("privContent", data.get("policy").getAsString());
        JsonObject r = reply(200, null);
        r.add("obj", obj);
        return r;
    }

    private JsonObject vipPrices() {
        JsonObject r = reply(200, null);
        r.add("obj", data.getAsJsonArray("vipPrices").deepCopy());
        return r;
    }

    private JsonObject register(String name, String pwd) {
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            return reply(400, "账号或密码为空");
        }
        User u = new User();
        u.setUsername(name);
        u.setNickName(name);
        u.setLoginType("1");
        u.setPassword(pwd);
        if (users.putIfAbsent(name, u) != null) {
            return reply(409, "账号已存在");
        }
        return withUser(u);
    }

    private JsonObject login(String name, String pwd) {
        User u = users.get(name == null ? "" : name);
        if (u == null) {
            return reply(404, "用户不存在");
        }
        return u.getPassword().equals(pwd) ? withUser(u) : reply(401, "密码错误");
    }

    private JsonObject updatePsw(String name, String oldPsw, String newPsw) {
        JsonObject r = login(name, oldPsw);
        if (r.get("code").getAsInt() == 200) {
            User u = users.get(name);
            u.setPassword(newPsw);
            r = withUser(u);
        }
        return r;
    }

    private JsonObject delAccount(String name, String pwd) {
        JsonObject r = login(name, pwd);
        if (r.get("code").getAsInt() == 200) {
            users.remove(name);
            r = reply(200, "注销成功");
        }
        return r;
    }

    private JsonObject updateVip(String name, String psw, String vipType, String orderNo) {
        JsonObject r = login(name, psw);
        if (r.get("code").getAsInt() == 200) {
            User u = users.get(name);
            JsonElement days = data.getAsJsonObject("vipDays").get(vipType == null ? "" : vipType);
            if (days == null) {
                return reply(400, "会员类型错误");
            }
            u.setIsVip(1);
            u.setVipType(vipType);
            u.setVipDay(days.getAsString());
            u.setOrderNo(orderNo);
            r = withUser(u);
        }
        return r;
    }

    /** A 200 answer with a copy of the user without its password. */
    private JsonObject withUser(User u) {
        JsonObject obj = gson.toJsonTree(u).getAsJsonObject();
        obj.remove("password");
        JsonObject r = reply(200, "成功");
        r.add("obj", obj);
        return r;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        if (msg != null) {
            r.addProperty("msg", msg);
        }
        return r;
    }

    private static Map<String, String> parseForm(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the stand-in on its own: optional first argument is the port (default: a free one). */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
