package stub.gateway;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game gateway (not the real server): a JDK HttpServer on 127.0.0.1 at a free port.
 * Every request's signature is checked the way the SDK signs it; each answer is computed from the
 * request and the accounts, tokens and orders kept here. Answers are flat JSON objects whose
 * "code" is 0 on success. The endpoints of each area are registered by the *Endpoints classes.
 */
public class GatewayServer {

    /** Handles one call: the request's parameters in, the answer's fields out. */
    public interface Endpoint {
        Map<String, Object> handle(Map<String, String> params) throws Exception;
    }

    /** Handles one call that answers a page instead of JSON. */
    public interface Page {
        String handle(Map<String, String> params) throws Exception;
    }

    /** One account of the gateway. */
    public static class Account {
        public String uid;
        public String username;
        public String password;
        public String phone;
        public String realname;
        public String idcard;
        public int realnameState;
        public int age;
        public boolean guest;
        public boolean isNew = true;
        public int totalPay;

        public boolean isRealName() {
            return realnameState == 1;
        }
    }

    public static final String SIGN_CODE = "b2tnYW1lV2FsbAo";

    private final HttpServer server;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Users who asked not to see the game broadcast again. */
    public final java.util.Set<String> broadcastOptOut = ConcurrentHashMap.newKeySet();
    /** Orders by platform order number (cno): fields uid, productId, amount, status ("unpaid" or "paid"). */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** A path listed here answers this error instead of running its endpoint. */
    public final Map<String, int[]> failures = new ConcurrentHashMap<>();

    private GatewayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        InitEndpoints.register(this);
        LoginEndpoints.register(this);
        PayEndpoints.register(this);
        RoleEndpoints.register(this);
        UserCenterEndpoints.register(this);
        AdEndpoints.register(this);
    }

    public static GatewayServer start() throws IOException {
        GatewayServer gateway = new GatewayServer();
        gateway.server.start();
        return gateway;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** Paths called so far, in order. */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The parameters of the last call to a path, or null. */
    public Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    /** Makes the next calls to a path answer this server error code. */
    public void failWith(String path, int code) {
        failures.put(path, new int[]{code});
    }

    /** Billing stays unpaid until a test's own call marks an order paid; the amount adds to the payer's total. */
    public void markPaid(String cno) {
        Map<String, String> order = orders.get(cno);
        if (order != null && !"paid".equals(order.get("status"))) {
            order.put("status", "paid");
            Account account = accounts.get(order.get("uid"));
            if (account != null) {
                account.totalPay += Integer.parseInt(order.getOrDefault("amount", "0"));
            }
        }
    }

    public Account addAccount(String username, String password, String phone) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid.getAndIncrement());
        account.username = username;
        account.password = password;
        account.phone = phone;
        accounts.put(account.uid, account);
        return account;
    }

    /** The account whose user name or phone is this, or null. */
    public Account findAccount(String name) {
        for (Account account : accounts.values()) {
            if (name != null && (name.equals(account.username) || name.equals(account.phone))) {
                return account;
            }
        }
        return null;
    }

    public String issueToken(Account account) {
        String token = "tk" + Long.toHexString(System.nanoTime()) + account.uid;
        tokens.put(token, account.uid);
        return token;
    }

    /** The account a token was issued to, or null. */
    public Account byToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    public static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "success");
        return answer;
    }

    public static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /** MD5 of the parameters but sign, sorted by key, joined as k=v&, then key=SIGN_CODE. */
    public static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(params.get(key)).append('&');
        }
        sb.append("key=").append(SIGN_CODE);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> parse(String query, boolean decode) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(key, decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
        return params;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String contentType = "application/json; charset=utf-8";
        String answer;
        int status = 200;
        try {
            Page page = pages.get(path);
            if (page != null) {
                Map<String, String> params = parse(query, true);
                record(path, params);
                contentType = "text/html; charset=utf-8";
                answer = page.handle(params);
            } else {
                Map<String, String> params = parse("GET".equals(exchange.getRequestMethod()) ? query : body, false);
                record(path, params);
                Endpoint endpoint = routes.get(path);
                int[] failure = failures.get(path);
                Map<String, Object> result;
                if (endpoint == null) {
                    status = 404;
                    result = error(404, "no such api: " + path);
                } else if (!sign(params).equals(params.get("sign"))) {
                    result = error(1002, "sign error");
                } else if (failure != null) {
                    result = error(failure[0], "server error " + failure[0]);
                } else {
                    result = endpoint.handle(params);
                }
                answer = new Gson().toJson(result);
            }
        } catch (Exception e) {
            status = 500;
            answer = new Gson().toJson(error(500, String.valueOf(e)));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void record(String path, Map<String, String> params) {
        calls.add(path);
        lastParams.put(path, params);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
