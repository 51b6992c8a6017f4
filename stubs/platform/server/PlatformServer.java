/*
 * Runs a JDK HttpServer on a loopback port chosen at start, where one handler merges query and
 * form parameters (form values win), then, holding the instance lock, routes each path to ping
 * recording (raw, undecoded form), HTML pages, the payment page or the JSON switch, and answers
 * unknown paths with 404. Helpers throw Failure, which becomes an error envelope with that code.
 * Each account reply mints a new random token, so every sign-in, bind or profile call adds a
 * session, and session() refuses missing or expired tokens. Phone codes are removed once they
 * match, so each works once.
 */
package platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's sign-in, billing, feedback and ping servers, which can't be had
 * here. It serves on a loopback port and keeps users (with hashed passwords), sessions, phone
 * codes, orders and pings in memory, answering each path the SDK builds as
 * {"code":..,"message":..,"data":..}. Orders stay unpaid: nothing here marks one paid.
 *
 * The SDK server is reached through the config map's server_url; the fixed payment, feedback
 * and ping hosts through the JVM's http.proxyHost / http.proxyPort pointing here.
 */
public class PlatformServer {
    private static final String SDK = "/service/sdk";

    /** Seconds a session lives. */
    public static final long SESSION_SECONDS = 7 * 24 * 3600;

    public static class User {
        public int id;
        public String name;
        public String passwordHash;
        public String phone = "";
        /** How the user signs in, sent as the account's "m": 4 for QQ, 2 for WeChat, 0 otherwise. */
        public int type;
    }

    public static class Ping {
        public final String action;
        public final Map<String, String> params;

        Ping(String action, Map<String, String> params) {
            this.action = action;
            this.params = params;
        }
    }

    public final Map<String, User> users = new HashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    public final Map<String, Long> expiries = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<Integer, List<JSONObject>> orders = new HashMap<>();
    public final List<Ping> pings = Collections.synchronizedList(new ArrayList<Ping>());
    /** The FAQ, question and answer each, and the BBS page's path ("" when there is none). */
    public final List<String[]> faq = new ArrayList<>();
    public String bbsPath = "/page/bbs";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextOrder = 1;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        faq.add(new String[]{"忘记密码怎么办？", "在登录页点击“忘记密码”，用绑定的手机号重置。"});
        faq.add(new String[]{"充值未到账怎么办？", "请在充值记录中查看订单状态，或联系客服。"});
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The SDK server address, for the config map's server_url. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Points the JVM's http proxy here, so the SDK's fixed hosts reach this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** The last code issued for a phone number, as a person would read it from the text. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public List<Ping> pings(String action) {
        List<Ping> found = new ArrayList<>();
        synchronized (pings) {
            for (Ping ping : pings) {
                if (ping.action.equals(action)) {
                    found.add(ping);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery(), true);
        params.putAll(parse(form, true));
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String body;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                if (path.startsWith("/service/ping/")) {
                    body = ping(path.substring("/service/ping/".length()), parse(form, false));
                } else if (path.startsWith("/page/")) {
                    type = "text/html; charset=utf-8";
                    body = page(path.substring("/page/".length()), host);
                } else if (path.endsWith("/payment/alipaypay")) {
                    type = "text/html; charset=utf-8";
                    body = payPage(params);
                } else {
                    body = answer(path, params, host);
                }
            }
        } catch (Failure failure) {
            body = envelope(failure.code, failure.getMessage(), "");
        } catch (JSONException e) {
            body = envelope(500, e.getMessage(), "");
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps the ping as sent; a role level that is not a number is refused. */
    private String ping(String action, Map<String, String> params) {
        pings.add(new Ping(action, params));
        String level = params.get("rolelevel");
        if ("addrole".equals(action) && level != null && !level.matches("\\d+")) {
            return envelope(108, "rolelevel must be a number", "");
        }
        return "{\"code\":0}";
    }

    private String answer(String path, Map<String, String> p, String host) throws JSONException {
        if (path.startsWith(SDK + "/ologin/")) {
            String provider = path.substring((SDK + "/ologin/").length());
            JSONObject data = new JSONObject();
            data.put("url", host + "/page/" + provider);
            data.put("okurl", host + "/page/ok");
            return ok(data);
        }
        switch (path) {
            case SDK + "/register":
                return ok(account(register(p.get("u"), p.get("p"), "")));
            case SDK + "/regphone":
                checkCode(p.get("u"), p.get("c"));
                return ok(account(register(p.get("u"), p.get("p"), p.get("u"))));
            case SDK + "/auth": {
                User user = users.get(p.get("u"));
                if (user == null || !user.passwordHash.equals(hash(p.get("p")))) {
                    throw new Failure(101, "账号或密码错误");
                }
                return ok(account(user));
            }
            case SDK + "/quicklog": {
                String name = "guest_" + p.get("u1");
                User user = users.get(name);
                return ok(account(user != null ? user : register(name, "", "")));
            }
            case SDK + "/quickauth":
                return ok(account(session(p.get("t"))));
            case SDK + "/applyphonecode4reg":
                if (users.containsKey(p.get("u"))) {
                    throw new Failure(102, "该手机号已注册");
                }
                issueCode(p.get("u"));
                return ok("");
            case SDK + "/applyphonecode":
                session(p.get("t"));
                issueCode(p.get("mp"));
                return ok("");
            case SDK + "/applyphonecodebyusername": {
                User user = users.get(p.get("u"));
                if (user == null || !user.phone.equals(p.get("mp"))) {
                    throw new Failure(103, "账号未绑定该手机号");
                }
                issueCode(p.get("mp"));
                return ok(new JSONObject());
            }
            case SDK + "/resetpwdbyphone": {
                User user = users.get(p.get("u"));
                if (user == null || !user.phone.equals(p.get("mp"))) {
                    throw new Failure(103, "账号未绑定该手机号");
                }
                checkCode(p.get("mp"), p.get("c"));
                user.passwordHash = hash(p.get("np"));
                return ok("");
            }
            case SDK + "/bindphone": {
                User user = session(p.get("t"));
                if (!user.passwordHash.equals(hash(p.get("p")))) {
                    throw new Failure(101, "密码错误");
                }
                checkCode(p.get("mp"), p.get("c"));
                user.phone = p.get("mp");
                return ok(account(user));
            }
            case SDK + "/modifypwd": {
                User user = session(p.get("t"));
                if (!user.passwordHash.equals(hash(p.get("p")))) {
                    throw new Failure(101, "原密码错误");
                }
                user.passwordHash = hash(p.get("np"));
                return ok(account(user));
            }
            case SDK + "/userprofile":
                return ok(account(session(p.get("t"))));
            case SDK + "/bbslink":
                return ok(bbsPath.isEmpty() ? "" : host + bbsPath);
            case "/payment/getpaylist": {
                session(p.get("token"));
                JSONArray list = new JSONArray();
                list.put(channel("alipay", "支付宝", "推荐使用支付宝网页支付"));
                list.put(channel("weixin", "微信支付", "需要安装微信客户端"));
                return ok(list);
            }
            case "/payment/recharge":
                return ok(recharge(session(p.get("token")), p));
            case "/payment/orderlist":
                return ok(orderList(session(p.get("token")), p.get("last"), p.get("n")));
            case "/customservice/getfaq": {
                JSONArray list = new JSONArray();
                for (String[] entry : faq) {
                    list.put(new JSONObject().put("question", entry[0]).put("answer", entry[1]));
                }
                return ok(list);
            }
            default:
                return null;
        }
    }

    /** Makes a user; the password is what the SDK sends, its md5 text. */
    public synchronized User register(String name, String password, String phone) {
        if (name == null || name.isEmpty()) {
            throw new Failure(104, "账号不能为空");
        }
        if (users.containsKey(name)) {
            throw new Failure(105, "账号已存在");
        }
        User user = new User();
        user.id = nextUserId++;
        user.name = name;
        user.passwordHash = hash(password);
        user.phone = phone;
        users.put(name, user);
        return user;
    }

    private User session(String token) {
        User user = token == null ? null : sessions.get(token);
        if (user == null || expiries.get(token) * 1000 < System.currentTimeMillis()) {
            throw new Failure(201, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The account object: id, u, t (a new session), l (its expiry in seconds), mp when bound. */
    private JSONObject account(User user) throws JSONException {
        String token = hex(16);
        long expiry = System.currentTimeMillis() / 1000 + SESSION_SECONDS;
        sessions.put(token, user);
        expiries.put(token, expiry);
        JSONObject account = new JSONObject();
        account.put("id", user.id);
        account.put("u", user.name);
        account.put("t", token);
        account.put("l", expiry);
        if (!user.phone.isEmpty()) {
            account.put("mp", user.phone);
        }
        if (user.type != 0) {
            account.put("m", user.type);
        }
        return account;
    }

    private void issueCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            throw new Failure(106, "手机号不能为空");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("[platform stand-in] code for " + phone + ": " + code);
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Failure(107, "验证码错误");
        }
        codes.remove(phone);
    }

    private JSONObject channel(String name, String title, String msg) throws JSONException {
        return new JSONObject().put("name", name).put("title", title).put("msg", msg);
    }

    private JSONObject recharge(User user, Map<String, String> p) throws JSONException {
        String orderSn = String.format("%d%06d", user.id, nextOrder++);
        JSONObject order = new JSONObject();
        order.put("order_sn", orderSn);
        order.put("amount", p.get("a"));
        order.put("status", "0");
        order.put("pay_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date()));
        order.put("type", p.get("p"));
        if (!orders.containsKey(user.id)) {
            orders.put(user.id, new ArrayList<JSONObject>());
        }
        orders.get(user.id).add(0, order);

        JSONObject e3 = new JSONObject();
        e3.put("appid", "wx_stand_in");
        e3.put("partnerid", "1000");
        e3.put("prepayid", "prepay_" + orderSn);
        e3.put("noncestr", hex(8));
        e3.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        e3.put("appkey", hex(8));
        e3.put("sign", hash(e3.getString("prepayid") + e3.getString("noncestr")));
        return new JSONObject().put("order_sn", orderSn).put("e3", e3);
    }

    /** The user's orders, newest first, after the order "last" (from the start when empty). */
    private JSONArray orderList(User user, String last, String n) {
        List<JSONObject> mine = orders.containsKey(user.id) ? orders.get(user.id)
                : new ArrayList<JSONObject>();
        int from = 0;
        if (last != null && !last.isEmpty()) {
            for (int i = 0; i < mine.size(); i++) {
                if (last.equals(mine.get(i).optString("order_sn"))) {
                    from = i + 1;
                }
            }
        }
        int count = n == null || n.isEmpty() ? 5 : Integer.parseInt(n);
        JSONArray page = new JSONArray();
        for (int i = from; i < mine.size() && page.length() < count; i++) {
            page.put(mine.get(i));
        }
        return page;
    }

    private String payPage(Map<String, String> p) {
        String orderSn = p.get("ujiuorder_sn");
        String status = "订单不存在";
        for (List<JSONObject> list : orders.values()) {
            for (JSONObject order : list) {
                if (order.optString("order_sn").equals(orderSn)) {
                    status = "0".equals(order.optString("status")) ? "未支付" : "已支付";
                }
            }
        }
        return "<html><body><h3>支付宝支付</h3><p>订单 " + orderSn + "，金额 " + p.get("pu")
                + " 元：" + status + "</p></body></html>";
    }

    /**
     * A plain page; the QQ and WeChat pages stand in for the provider's sign-in: their link leads
     * to the platform's okurl with a session of that provider's user, made on the first sign-in.
     */
    private String page(String name, String host) throws JSONException {
        int type = "qq".equals(name) ? 4 : "weixin".equals(name) ? 2 : 0;
        if (type == 0) {
            return "<html><body><p>stand-in page: " + name + "</p></body></html>";
        }
        User user = users.get(name + "_player");
        if (user == null) {
            user = register(name + "_player", "", "");
            user.type = type;
        }
        return "<html><body><a href=\"" + host + "/page/ok?t=" + account(user).getString("t")
                + "\">sign in as " + user.name + "</a></body></html>";
    }

    private static String ok(Object data) throws JSONException {
        return envelope(0, "", data);
    }

    private static String envelope(int code, String message, Object data) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("data", data)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query, boolean decode) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = decode ? URLDecoder.decode(value, "UTF-8") : value;
            } catch (Exception e) {
                // a value that isn't percent-encoded is kept as sent
            }
            params.put(key, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String hash(String text) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256")
                    .digest(("stand-in:" + text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
