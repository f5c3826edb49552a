/*
 * Stand-in for the app's backend server (member centre and news API), which can't be had here.
 * A small HTTP server on the JDK's com.sun.net.httpserver that keeps members in memory by phone and
 * answers from what it is sent: register, resetPassword, changePassword, account, task and read.
 * A password reset is taken only with the phone's SMS code, which it checks with the SMS service.
 * It runs beside the app and is no part of it. Start: BackendServer.start(port), or main(port).
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.smssdk.SMSSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer implements HttpHandler {

    public static class Member {
        public String uid;
        public String userid;
        public String password;
    }

    /** Members by phone, and the task submits and read reports received, each as its parameters. */
    public final Map<String, Member> members = new ConcurrentHashMap<String, Member>();
    public final List<Map<String, String>> tasks = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> reads = new CopyOnWriteArrayList<Map<String, String>>();
    private HttpServer server;

    public static BackendServer start(int port) throws Exception {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        String path = exchange.getRequestURI().getPath();
        byte[] body = new Gson().toJson(answer(path.substring(path.lastIndexOf('/') + 1), params)).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(String action, Map<String, String> params) {
        Member member = members.get(String.valueOf(params.get("phone")));
        if ("register".equals(action)) {
            if (member != null) {
                return result("0", "phone already registered", null);
            }
            member = new Member();
            member.uid = String.valueOf(members.size() + 1);
            member.userid = params.get("phone");
            member.password = params.get("password");
            members.put(member.userid, member);
            return result("1", "registered", member);
        }
        if ("resetPassword".equals(action)) {
            if (member == null) {
                return result("0", "phone not registered", null);
            }
            if (!SMSSDK.isCodeValid(params.get("zone"), params.get("phone"), params.get("code"))) {
                return result("0", "wrong verification code", null);
            }
            member.password = params.get("password");
            return result("1", "password reset", member);
        }
        for (Member m : members.values()) {
            if (m.uid.equals(params.get("uid"))) {
                member = m;
            }
        }
        if ("changePassword".equals(action)) {
            if (member == null || !member.password.equals(params.get("oldPassword"))) {
                return result("0", "old password is wrong", null);
            }
            member.password = params.get("newPassword");
            return result("1", "password changed", member);
        }
        if ("account".equals(action)) {
            return member == null ? result("0", "no such member", null) : result("1", "", member);
        }
        if ("task".equals(action) || "read".equals(action)) {
            ("task".equals(action) ? tasks : reads).add(params);
            return result("1", "recorded", null);
        }
        return result("0", "unknown request " + action, null);
    }

    private static Map<String, Object> result(String code, String msg, Member member) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("code", code);
        result.put("msg", msg);
        if (member != null) {
            Map<String, String> info = new LinkedHashMap<String, String>();
            info.put("uid", member.uid);
            info.put("userid", member.userid);
            result.put("member", info);
        }
        return result;
    }

    private static Map<String, String> parse(String text) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
