package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The in-memory data: named tables (JSON arrays of row objects), loaded from the seed files and
 * changed in place by the handlers, plus the served files. Ids are numeric strings.
 */
public class Store {
    /** Seed files, loaded in this order; a top-level key of a later file replaces the same key. */
    static final String[] SEEDS = {"seed.json", "seed-learning.json"};

    final File dir;
    /** The root URL, e.g. http://127.0.0.1:8080/ . */
    String root = "";
    JsonObject data = new JsonObject();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();

    Store(File dir) {
        this.dir = dir;
    }

    void load() throws IOException {
        data = new JsonObject();
        files.clear();
        fileTypes.clear();
        for (String name : SEEDS) {
            File f = new File(dir, name);
            if (!f.isFile()) continue;
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) data.add(e.getKey(), e.getValue());
        }
    }

    /** The table (created empty when missing); its rows may be changed in place. */
    public JsonArray table(String name) {
        JsonElement t = data.get(name);
        if (t == null || !t.isJsonArray()) {
            t = new JsonArray();
            data.add(name, t);
        }
        return t.getAsJsonArray();
    }

    /** A seed object that is not a table (e.g. "pages"), or an empty object. */
    public JsonObject object(String name) {
        JsonElement t = data.get(name);
        return t != null && t.isJsonObject() ? t.getAsJsonObject() : new JsonObject();
    }

    /** All rows of the table, in table order (oldest first for inserted rows). */
    public List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /** Rows whose field equals value (compared as strings). */
    public List<JsonObject> where(String table, String key, String value) {
        return where(table, o -> J.s(o, key).equals(value));
    }

    /** The first row whose field equals value, or null. */
    public JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : all(table)) if (J.s(o, key).equals(value)) return o;
        return null;
    }

    public JsonObject find(String table, Predicate<JsonObject> p) {
        for (JsonObject o : all(table)) if (p.test(o)) return o;
        return null;
    }

    /** Appends the row; gives it idKey = max numeric id + 1 when it has none, and createTime = now if missing. */
    public JsonObject insert(String table, String idKey, JsonObject row) {
        if (idKey != null && J.s(row, idKey).isEmpty()) {
            long max = 0;
            for (JsonObject o : all(table)) {
                try {
                    max = Math.max(max, Long.parseLong(J.s(o, idKey)));
                } catch (NumberFormatException ignored) {
                }
            }
            row.addProperty(idKey, String.valueOf(max + 1));
        }
        if (!row.has("createTime")) row.addProperty("createTime", now());
        table(table).add(row);
        return row;
    }

    /** Removes the matching rows; returns how many. */
    public int remove(String table, Predicate<JsonObject> p) {
        int n = 0;
        for (Iterator<JsonElement> it = table(table).iterator(); it.hasNext(); ) {
            if (p.test(it.next().getAsJsonObject())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Display time, "yyyy-MM-dd HH:mm". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A stored path ("files/img/x.png") as an absolute URL of this server; URLs and "" pass as they are. */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return root + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Stores a file served at /path (path like "files/avatar/1.png"); returns its URL. */
    public String putFile(String path, byte[] bytes, String contentType) {
        files.put(path, bytes);
        fileTypes.put(path, contentType);
        return url(path);
    }
}
