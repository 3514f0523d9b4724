// Stand-in for the app's own server: its file side (Aliyun OSS PUT, the VOD stand-in's upload, media placeholders).
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stores uploaded files in memory and serves them back by url: OSS objects at {base}KEY (and {base}BUCKET/KEY), VOD
 * uploads at {base}vod/ID.ext. Seed media ({base}media/NAME) are made up on request: a solid PNG per name, a few
 * placeholder bytes for audio and video, a small HTML page for the help and share urls.
 */
class Files {

    private final Store db;
    private final String base;
    private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();

    Files(Store db, String base) {
        this.db = db;
        this.base = base;
    }

    void clear() {
        stored.clear();
    }

    /** The url of a stored or uploaded object on this server ("uploads/…" or another host's "…/uploads/…"). */
    String localUrl(String url) {
        if (url == null || url.isEmpty() || url.startsWith(base)) return url;
        String path = url.replaceFirst("^[a-zA-Z]+://[^/]+/", "");
        if (path.equals(url) && url.contains("://")) return url;
        path = path.replaceFirst("^/+", "");
        if (stored.containsKey(path) || path.startsWith("uploads/") || path.startsWith("vod/")) return base + path;
        return url;
    }

    /** The url of a VOD upload by its video_id, or null. */
    String vodUrl(String videoId) {
        JsonObject row = db.first("vod", "video_id", videoId);
        return row == null ? null : Store.s(row, "url");
    }

    void serve(StubServer.Req r) throws IOException {
        HttpExchange ex = r.ex;
        String path = r.path.substring(1);
        if ("stub/vod/upload".equals(path) && ("POST".equals(r.method) || "PUT".equals(r.method))) {
            vodUpload(r);
            return;
        }
        if ("PUT".equals(r.method)) {
            ossPut(r, path);
            return;
        }
        if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) {
            json(ex, 404, "接口不存在", null);
            return;
        }
        byte[] bytes = stored.get(path);
        if (bytes == null && path.indexOf('/') > 0) bytes = stored.get(path.substring(path.indexOf('/') + 1));
        if (bytes != null) {
            StubServer.send(ex, 200, type(path), bytes);
        } else if (path.endsWith(".html") || path.startsWith("page/") || path.startsWith("share/")) {
            String q = ex.getRequestURI().getRawQuery();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>戏曲</title></head><body>"
                    + "<h3>" + path + "</h3><p>这是服务端替身提供的页面" + (q == null ? "" : "（" + q + "）") + "。</p></body></html>";
            StubServer.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("media/")) {
            String t = type(path);
            byte[] b = t.startsWith("image/") ? png(path) : ("placeholder " + path).getBytes(StandardCharsets.UTF_8);
            StubServer.send(ex, 200, t, b);
        } else {
            StubServer.send(ex, 404, "text/plain;charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** OSS PutObject, path style (/bucket/key) or with the bucket in the Host header (bucket.host/key). */
    private void ossPut(StubServer.Req r, String path) throws IOException {
        // No Authorization header, signature or Content-MD5 is checked, so every PUT with a
        // non-empty key is stored, whereas OSS answers an unsigned or badly signed PUT to a
        // private bucket with 403 and a Content-MD5 mismatch with 400.
        String host = r.ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String bucket;
        String key;
        if (host.contains(".") && !host.matches("[\\d.]+") && !host.startsWith("[")) {
            bucket = host.substring(0, host.indexOf('.'));
            key = path;
        } else {
            int i = path.indexOf('/');
            bucket = i < 0 ? path : path.substring(0, i);
            key = i < 0 ? "" : path.substring(i + 1);
        }
        if (key.isEmpty()) {
            StubServer.send(r.ex, 400, "application/xml", "<Error><Code>InvalidObjectName</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Objects are keyed by the object key alone, and the bucket only ends up in the files row,
        // so a PUT of the same key into a second bucket replaces the first one's bytes and row,
        // unlike OSS, where each bucket holds its own keys.
        stored.put(key, r.body);
        synchronized (db) {
            JsonObject row = db.first("files", "key", key);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("key", key);
                db.insert("files", row);
            }
            row.addProperty("bucket", bucket);
            row.addProperty("size", r.body.length);
            row.addProperty("url", base + key);
        }
        System.out.println("[stub-server] OSS PUT " + bucket + "/" + key + " (" + r.body.length + " bytes)");
        r.ex.getResponseHeaders().set("ETag", "\"" + md5(r.body) + "\"");
        r.ex.getResponseHeaders().set("x-oss-request-id", "stub" + System.nanoTime());
        r.ex.getResponseHeaders().set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(r.body)));
        StubServer.send(r.ex, 200, null, new byte[0]);
    }

    /** Raw upload of the VOD stand-in: POST/PUT stub/vod/upload?name=FILE, body = the file. */
    private void vodUpload(StubServer.Req r) throws IOException {
        if (r.body.length == 0) {
            json(r.ex, 400, "缺少文件", null);
            return;
        }
        String name = r.str("name");
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".mp4";
        JsonObject row = new JsonObject();
        synchronized (db) {
            db.insert("vod", row);
            String id = "vod" + Store.s(row, "id");
            String path = "vod/" + id + ext;
            stored.put(path, r.body);
            row.addProperty("video_id", id);
            row.addProperty("name", name);
            row.addProperty("size", r.body.length);
            row.addProperty("url", base + path);
        }
        System.out.println("[stub-server] VOD upload " + name + " -> " + Store.s(row, "url"));
        JsonObject data = new JsonObject();
        data.addProperty("video_id", Store.s(row, "video_id"));
        data.addProperty("url", Store.s(row, "url"));
        json(r.ex, 200, "上传成功", data);
    }

    private static void json(HttpExchange ex, int code, String msg, JsonObject data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        String s = o.toString();
        StubServer.send(ex, 200, "application/json;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".aac") || p.endsWith(".m4a")) return "audio/aac";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (p.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    /** A 64×64 PNG of one colour, the colour chosen by the name. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int[] rgb = {80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f)};
        int w = 64;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            int o = y * (1 + w * 3);
            for (int x = 0; x < w; x++) for (int c = 0; c < 3; c++) raw[o + 1 + x * 3 + c] = (byte) rgb[c];
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int len = data.length;
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, init and xor-out all ones). */
    static long crc64(byte[] b) {
        long crc = -1L;
        for (byte x : b) {
            crc ^= x & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }
}
