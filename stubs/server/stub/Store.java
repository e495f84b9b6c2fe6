/* Part of the replacement for the app's servers (a test-side stand-in): the in-memory data store,
 * seeded from stubs/server/data/*.json at start. Each file is a collection (a JSON array of objects)
 * or a settings object (a JSON object), named by its file name. Handlers read and write only here. */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private static final Map<String, List<Map<String, Object>>> LISTS = new LinkedHashMap<String, List<Map<String, Object>>>();
    private static final Map<String, Map<String, Object>> OBJECTS = new LinkedHashMap<String, Map<String, Object>>();

    /** Reads every data file; the folder is stubs/server/data under the working directory (or -Dstub.data). */
    @SuppressWarnings("unchecked")
    static synchronized void load() throws Exception {
        File[] files = new File(System.getProperty("stub.data", "stubs/server/data")).listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (!name.endsWith(".json")) continue;
            name = name.substring(0, name.length() - 5);
            try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                Object v = plain(new JsonParser().parse(in));
                if (v instanceof List) LISTS.put(name, (List<Map<String, Object>>) v);
                else if (v instanceof Map) OBJECTS.put(name, (Map<String, Object>) v);
            }
        }
    }

    /** A JSON tree as plain Java values: maps, lists, strings, booleans, Long for whole numbers, else Double. */
    public static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<Object>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        BigDecimal d = p.getAsBigDecimal();
        try {
            return d.longValueExact();
        } catch (ArithmeticException notWhole) {
            return d.doubleValue();
        }
    }

    private static List<Map<String, Object>> coll(String name) {
        List<Map<String, Object>> l = LISTS.get(name);
        if (l == null) LISTS.put(name, l = new ArrayList<Map<String, Object>>());
        return l;
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** A settings file (JSON object) by name; a copy, empty when there is none. */
    public static synchronized Map<String, Object> object(String name) {
        Map<String, Object> m = OBJECTS.get(name);
        return m == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(m);
    }

    /** All rows of a collection, in order (copies). */
    public static synchronized List<Map<String, Object>> list(String name) {
        return where(name, null, null);
    }

    /** Rows whose field equals the value (compared as text); a null field gives every row. */
    public static synchronized List<Map<String, Object>> where(String name, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : coll(name))
            if (field == null || same(row.get(field), value)) out.add(new LinkedHashMap<String, Object>(row));
        return out;
    }

    /** The first row whose field equals the value, or null (a copy). */
    public static synchronized Map<String, Object> find(String name, String field, Object value) {
        for (Map<String, Object> row : coll(name))
            if (same(row.get(field), value)) return new LinkedHashMap<String, Object>(row);
        return null;
    }

    public static Map<String, Object> byId(String name, Object id) {
        return find(name, "id", id);
    }

    /** Rows start .. start+count-1 (a count below 1 means all the rest). */
    public static <T> List<T> page(List<T> rows, int start, int count) {
        int from = Math.max(0, Math.min(start, rows.size()));
        int to = count < 1 ? rows.size() : Math.min(rows.size(), from + count);
        return new ArrayList<T>(rows.subList(from, to));
    }

    /** Adds a row; it gets the next numeric id when it has none. Returns a copy of the stored row. */
    public static synchronized Map<String, Object> insert(String name, Map<String, Object> row) {
        List<Map<String, Object>> l = coll(name);
        Map<String, Object> stored = new LinkedHashMap<String, Object>(row);
        if (stored.get("id") == null) {
            long max = 0;
            for (Map<String, Object> r : l) {
                try {
                    max = Math.max(max, Long.parseLong(String.valueOf(r.get("id"))));
                } catch (NumberFormatException noNumber) {
                }
            }
            stored.put("id", max + 1);
        }
        l.add(stored);
        return new LinkedHashMap<String, Object>(stored);
    }

    /** Sets the given fields on the row with this id; returns a copy of the row, or null when none. */
    public static synchronized Map<String, Object> update(String name, Object id, Map<String, Object> fields) {
        for (Map<String, Object> row : coll(name)) {
            if (same(row.get("id"), id)) {
                Object keep = row.get("id");
                row.putAll(fields);
                row.put("id", keep);
                return new LinkedHashMap<String, Object>(row);
            }
        }
        return null;
    }

    public static synchronized boolean delete(String name, Object id) {
        for (Iterator<Map<String, Object>> it = coll(name).iterator(); it.hasNext(); ) {
            if (same(it.next().get("id"), id)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private Store() {
    }
}
