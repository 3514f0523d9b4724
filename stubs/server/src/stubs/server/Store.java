// Stand-in for the app's own server: its in-memory tables, loaded from seed.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tables of JsonObject rows. Every row has a numeric "id". Seeded tables come from seed.json: a table is an array of
 * rows or {"cols":[…],"rows":[[…]]}; "defaults" fill missing fields ("{id}" = the row id); "{base}" becomes the
 * server's base url; "ago" (hours) becomes add_time (epoch seconds). A table is copy-on-write, so its rows can be read
 * (by the tests) while a request writes.
 */
class Store {

    private final String base;
    private final Map<String, List<JsonObject>> tables = new TreeMap<String, List<JsonObject>>();

    Store(String base) {
        this.base = base;
        load();
    }

    /** Clears every table and loads the seed again. */
    void load() {
        tables.clear();
        JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        JsonObject defaults = seed.has("defaults") ? seed.getAsJsonObject("defaults") : new JsonObject();
        long now = now();
        for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("tables").entrySet()) {
            List<JsonObject> rows = table(t.getKey());
            JsonArray arr;
            JsonArray cols = null;
            if (t.getValue().isJsonObject()) {
                cols = t.getValue().getAsJsonObject().getAsJsonArray("cols");
                arr = t.getValue().getAsJsonObject().getAsJsonArray("rows");
            } else {
                arr = t.getValue().getAsJsonArray();
            }
            for (JsonElement e : arr) {
                JsonObject row;
                if (cols != null) {
                    row = new JsonObject();
                    JsonArray a = e.getAsJsonArray();
                    for (int i = 0; i < cols.size() && i < a.size(); i++) row.add(cols.get(i).getAsString(), a.get(i));
                } else {
                    row = e.getAsJsonObject();
                }
                if (!row.has("id")) row.addProperty("id", rows.size() + 1);
                JsonObject d = defaults.getAsJsonObject(t.getKey());
                if (d != null) {
                    for (Map.Entry<String, JsonElement> f : d.entrySet()) {
                        if (!row.has(f.getKey())) {
                            JsonElement v = f.getValue();
                            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                                v = new JsonPrimitive(v.getAsString().replace("{id}", s(row, "id")));
                            }
                            row.add(f.getKey(), v.deepCopy());
                        }
                    }
                }
                if (row.has("ago")) {
                    row.addProperty("add_time", now - (long) (row.get("ago").getAsDouble() * 3600));
                    row.remove("ago");
                }
                rows.add((JsonObject) withBase(row));
            }
        }
        // A published clip shows in its author's moments: one moment (is_forward 0) per seeded clip.
        for (JsonObject c : table("clips")) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", n(c, "user_id"));
            m.addProperty("is_forward", 0);
            m.addProperty("clips_id", n(c, "id"));
            m.addProperty("from_user_id", n(c, "user_id"));
            m.addProperty("moment_content", "");
            m.addProperty("at_user_ids", "");
            m.addProperty("add_time", n(c, "add_time"));
            insert("moments", m);
        }
    }

    private JsonElement withBase(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            return v.contains("{base}") ? new JsonPrimitive(v.replace("{base}", base)) : e;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(withBase(f.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, withBase(a.get(i)));
        }
        return e;
    }

    private static String readSeed() {
        try {
            InputStream in = Store.class.getResourceAsStream("/stubs/server/seed.json");
            if (in == null) {
                File f = new File("stubs/server/seed.json");
                if (!f.exists()) f = new File("seed.json");
                in = new java.io.FileInputStream(f);
            }
            try {
                return new String(StubServer.readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server: seed.json not found (class path /stubs/server/seed.json or stubs/server/seed.json)", e);
        }
    }

    String base() {
        return base;
    }

    // ---- tables and rows ----

    List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new CopyOnWriteArrayList<JsonObject>();
            tables.put(name, t);
        }
        return t;
    }

    /** Adds the row with the next id (and add_time = now when it has none); returns it. */
    JsonObject insert(String name, JsonObject row) {
        List<JsonObject> t = table(name);
        long max = 0;
        for (JsonObject r : t) max = Math.max(max, n(r, "id"));
        row.addProperty("id", max + 1);
        if (!row.has("add_time")) row.addProperty("add_time", now());
        t.add(row);
        return row;
    }

    /** The row with this id, or null. */
    JsonObject find(String name, String id) {
        if (id == null) return null;
        for (JsonObject r : table(name)) if (s(r, "id").equals(id.trim())) return r;
        return null;
    }

    /** The row with this id; refused with 404 and the message when there is none. */
    JsonObject get(String name, String id, String missing) {
        JsonObject r = find(name, id);
        if (r == null) throw new StubServer.Refusal(404, missing);
        return r;
    }

    /** Rows whose fields equal the given values (pairs: field, value; values compared as text). */
    List<JsonObject> where(String name, Object... kv) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : table(name)) if (matches(r, kv)) out.add(r);
        return out;
    }

    JsonObject first(String name, Object... kv) {
        for (JsonObject r : table(name)) if (matches(r, kv)) return r;
        return null;
    }

    int count(String name, Object... kv) {
        int c = 0;
        for (JsonObject r : table(name)) if (matches(r, kv)) c++;
        return c;
    }

    private static boolean matches(JsonObject r, Object[] kv) {
        for (int i = 0; i < kv.length; i += 2) {
            if (!s(r, (String) kv[i]).equals(String.valueOf(kv[i + 1]))) return false;
        }
        return true;
    }

    String lastSms(String mobile) {
        JsonObject last = null;
        for (JsonObject r : table("sms")) if (s(r, "mobile").equals(mobile)) last = r;
        return last == null ? null : s(last, "code");
    }

    // ---- field helpers ----

    static String s(JsonObject r, String k) {
        if (r == null) return "";
        JsonElement e = r.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long n(JsonObject r, String k) {
        try {
            return Long.parseLong(s(r, k));
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s(r, k));
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Comma separated ids of a field ("1,2" or a JSON array) as a list of texts. */
    static List<String> ids(JsonObject r, String k) {
        List<String> out = new ArrayList<String>();
        JsonElement e = r == null ? null : r.get(k);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            return out;
        }
        return split(e.getAsString());
    }

    static List<String> split(String v) {
        List<String> out = new ArrayList<String>();
        if (v == null) return out;
        for (String p : v.split("[,，]")) {
            p = p.trim();
            if (!p.isEmpty() && !"0".equals(p) && !"null".equals(p) && !out.contains(p)) out.add(p);
        }
        return out;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Newest first (by add_time, then id). */
    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(n(b, "add_time"), n(a, "add_time"));
                return c != 0 ? c : Long.compare(n(b, "id"), n(a, "id"));
            }
        });
        return out;
    }

    /** Page p (from 1) of the list. */
    static <T> List<T> page(List<T> all, int p) {
        int from = (p - 1) * StubServer.PAGE;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + StubServer.PAGE)));
    }
}
