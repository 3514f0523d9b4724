// Stand-in for the app's own server: a small working replacement (JDK HttpServer + Gson), state in memory, seeded from seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the paths of the app's HttpService with {"code":200,"msg":"…","data":…}; a refused request gets another
 * code (400 missing field, 404 unknown id, 201 other refusals) and a Chinese message. Also serves media and the
 * uploaded files (Aliyun OSS PUT, VOD stand-in upload) back by url.
 */
public class StubServer {

    /** Rows in one page of a paged list; p counts from 1. */
    static final int PAGE = 20;

    /** One endpoint: returns the data of the answer, or throws {@link Refusal}. */
    interface Api {
        Object call(Req r);
    }

    /** A refused request: answered with this code and message. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: the query and form fields together, the raw body, the headers. */
    static class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<String, String>();
        final byte[] body;
        final HttpExchange ex;
        String msg = "操作成功";

        Req(HttpExchange ex, String path) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = path;
            this.body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                params.put(k, v);
            }
        }

        /** The field, or null when it is absent. */
        String opt(String k) {
            return params.get(k);
        }

        /** The field, or "" when absent. */
        String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        /** The field; refused with 400 when it is absent or blank. */
        String need(String k) {
            String v = str(k);
            if (v.isEmpty() || "null".equals(v)) throw new Refusal(400, "缺少参数：" + k);
            return v;
        }

        /** A numeric field with a default for absent or unreadable values. */
        int num(String k, int def) {
            try {
                return Integer.parseInt(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int page() {
            return Math.max(1, num("p", 1));
        }

        /** Whether the field names an id ("0", blank and "null" do not). */
        boolean has(String k) {
            String v = str(k);
            return !v.isEmpty() && !"0".equals(v) && !"null".equals(v);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    final Store db;
    final Files files;
    private final Map<String, Api> routes = new HashMap<String, Api>();
    private final Gson gson = new Gson();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 50);
        base = "http://localhost:" + http.getAddress().getPort() + "/";
        try {
            db = new Store(base);
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        files = new Files(db, base);
        new AccountApi(db, files).register(routes);
        new SocialApi(db).register(routes);
        new ContentApi(db, files).register(routes);
        new OperaApi(db).register(routes);
        new MessageApi(db).register(routes);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts a server on the port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://localhost:PORT/" */
    public String baseUrl() {
        return base;
    }

    /** The last SMS code sent to the mobile, or null. */
    public String lastSms(String mobile) {
        synchronized (db) {
            return db.lastSms(mobile);
        }
    }

    /** Reloads the seed and clears all state, uploaded files included. */
    public void reset() {
        synchronized (db) {
            db.load();
            files.clear();
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live rows of a table (users, clips, comments, likes, follows, moments, notices, reviews, …). */
    public List<JsonObject> table(String name) {
        return db.table(name);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("[stub-server] listening on " + s.baseUrl());
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (!path.startsWith("/")) path = "/" + path;
            Req r = new Req(ex, path);
            Api api = routes.get(path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
            if (api == null) {
                files.serve(r);
                return;
            }
            Object data;
            try {
                synchronized (db) {
                    data = api.call(r);
                }
            } catch (Refusal f) {
                log(r, f.code + " " + f.getMessage());
                sendJson(ex, f.code, f.getMessage(), null);
                return;
            }
            log(r, "200");
            sendJson(ex, 200, r.msg, data);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                sendJson(ex, 500, "服务器异常", null);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void log(Req r, String outcome) {
        System.out.println("[stub-server] " + r.method + " " + r.path + " " + r.params + " -> " + outcome);
    }

    private void sendJson(HttpExchange ex, int code, String msg, Object data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        StringBuilder sb = new StringBuilder(gson.toJson(o));
        sb.setLength(sb.length() - 1);
        sb.append(",\"data\":").append(data == null ? "null"
                : data instanceof JsonElement ? gson.toJson((JsonElement) data) : gson.toJson(data)).append('}');
        send(ex, 200, "application/json;charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
