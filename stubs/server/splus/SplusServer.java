/*
 * Stand-in for the splus SDK server and the ATM event collector, which this project cannot reach.
 * One file, JDK only: `java stubs/server/splus/SplusServer.java [port] [appKey]` serves on this
 * machine's loopback, and the tests start it in-process. The app reaches it through the JVM's
 * proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=port), so its .example hosts stay as
 * they are. Answers are computed from what is sent: each sign is checked with the app key the
 * server was started with, login gives the same uid to the same partner_uid, orders are numbered
 * and an amount of 0 or less is refused. Each request is printed.
 */
package splus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class SplusServer {

    private final String appKey;
    private final HttpServer server;
    /** Each request as "URI decoded-body", in the order received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> uids = new HashMap<>();
    private int orders;

    public SplusServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/api/active", p -> signed(p, "deviceno gameid partner referer time")
                ? json("code", 1, "msg", "激活成功") : refuse());
        route("/api/login", p -> signed(p, "deviceno gameid partner referer time") ? login(p) : refuse());
        route("/api/pay", p -> signed(p, "gameid deviceno partner uid money time") ? order(p) : refuse());
        route("/api/statics", p -> signed(p, "uid partner_uid roleId serverId time")
                ? json("code", 1, "msg", "ok") : refuse());
        route("/api/log", p -> signed(p, "gameid partner time") ? json("code", 1, "msg", "ok") : refuse());
        route("/submit", p -> json("code", 1, "msg", "ok"));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Function<Map<String, String>, String> answer) {
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String line = exchange.getRequestURI() + " " + URLDecoder.decode(body, StandardCharsets.UTF_8);
            System.out.println("splus server: " + line);
            requests.add(line);
            reply(exchange, answer.apply(form(body)));
        });
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The sign is the MD5 of the named fields, joined with no separator, then the app key. */
    private boolean signed(Map<String, String> p, String fields) {
        StringBuilder source = new StringBuilder();
        for (String field : fields.split(" ")) {
            source.append(p.getOrDefault(field, ""));
        }
        return md5(source.append(appKey).toString()).equals(p.get("sign"));
    }

    private static String refuse() {
        return json("code", 0, "msg", "签名错误");
    }

    private synchronized String login(Map<String, String> p) {
        String partnerUid = p.getOrDefault("partner_uid", "");
        boolean isNew = !uids.containsKey(partnerUid);
        if (isNew) {
            uids.put(partnerUid, 10000 + uids.size() + 1);
        }
        String uid = String.valueOf(uids.get(partnerUid));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Object[] data = {"uid", uid, "username", "splus" + uid,
                "sessionID", md5(uid + partnerUid + timestamp), "timestamp", timestamp,
                "sign", md5(uid + timestamp + appKey), "partner_uid", partnerUid,
                "partner", p.getOrDefault("partner", ""), "partnerCode", "test",
                "partnerName", "test", "partnerUserName", p.getOrDefault("partner_username", ""),
                "ext", new Object[] {"isNew", isNew}};
        return json("code", 1, "msg", "登录成功", "data", data);
    }

    private synchronized String order(Map<String, String> p) {
        if (Float.parseFloat(p.getOrDefault("money", "0")) <= 0) {
            return json("code", 0, "msg", "充值金额必须大于0");
        }
        orders++;
        Object[] data = {"productId", p.getOrDefault("productId", ""),
                "partner", p.getOrDefault("partner", ""), "partnerCode", "test"};
        return json("code", 1, "msg", "ok", "orderid", "SP" + orders, "data", data);
    }

    /** A JSON object of key, value pairs; a value that is an Object[] of pairs is a nested object. */
    private static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i == 0 ? "" : ",").append(quote(kv[i].toString())).append(':');
            sb.append(v instanceof Object[] ? json((Object[]) v)
                    : v instanceof Number || v instanceof Boolean ? v.toString() : quote(v.toString()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String appKey = args.length > 1 ? args[1] : "YOUR_GAME_KEY";
        new SplusServer(port, appKey);
        System.out.println("splus server stand-in on 127.0.0.1:" + port + ", app key " + appKey);
    }
}
