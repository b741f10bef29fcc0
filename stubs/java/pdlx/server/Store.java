// Stands in for the app's backend: the in-memory store of the replacement server. Its content
// comes from the data file (stubs/server-data.json); what the app creates is added here.
// Date fields (*_at) may be written relative to today in the file: "+3 09:00" or "-2 15:20:00".
package pdlx.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {
    private static final Pattern REL = Pattern.compile("([+-]\\d+)(?: (\\d\\d:\\d\\d(?::\\d\\d)?))?");
    private static final Gson GSON = new Gson();

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject settings;
    /** login token → user id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** sms_token → {phone, code, at} */
    final Map<String, JsonObject> sms = new HashMap<>();
    /** upload path → bytes */
    final Map<String, byte[]> files = new HashMap<>();

    private Store(JsonObject data) {
        settings = data.getAsJsonObject("settings");
        for (Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement el : e.getValue().getAsJsonArray()) rows.add(dates(el.getAsJsonObject()));
            tables.put(e.getKey(), rows);
        }
        // Each line's periods (departure dates) are laid out from today.
        for (JsonObject l : rows("lines")) {
            int k = 0;
            for (JsonElement d : l.getAsJsonArray("period_days")) {
                k++;
                add("periods", o("id", i(l, "id") * 100 + k, "line_id", i(l, "id"), "travel_at", day(d.getAsInt()) + " 00:00:00",
                        "current_copies", (i(l, "sold") + k * 7) % Math.max(1, i(l, "total_copies") / 2), "locked_copies", k % 3 == 0 ? 2 : 0));
            }
        }
    }

    static Store load(File f) throws IOException {
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    private static JsonObject dates(JsonObject o) {
        for (Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().endsWith("_at") || !e.getValue().isJsonPrimitive()) continue;
            Matcher m = REL.matcher(e.getValue().getAsString());
            if (m.matches()) {
                String t = m.group(2) == null ? "00:00:00" : m.group(2).length() == 5 ? m.group(2) + ":00" : m.group(2);
                e.setValue(tree(day(Integer.parseInt(m.group(1))) + " " + t));
            }
        }
        return o;
    }

    int setting(String k) {
        return settings.get(k).getAsInt();
    }

    List<JsonObject> rows(String t) {
        return tables.computeIfAbsent(t, k -> new ArrayList<>());
    }

    List<JsonObject> where(String t, Predicate<JsonObject> p) {
        return rows(t).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject first(String t, Predicate<JsonObject> p) {
        for (JsonObject o : rows(t)) if (p.test(o)) return o;
        return null;
    }

    int count(String t, Predicate<JsonObject> p) {
        return (int) rows(t).stream().filter(p).count();
    }

    JsonObject get(String t, Object id) {
        String s = String.valueOf(id);
        return first(t, o -> s(o, "id").equals(s));
    }

    /** The row or a failure with msg. */
    JsonObject need(String t, Object id, String msg) {
        JsonObject o = get(t, id);
        if (o == null) throw Server.fail(msg);
        return o;
    }

    /** Adds a row with the next id (and created_at when missing). */
    JsonObject add(String t, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", rows(t).stream().mapToInt(o -> i(o, "id")).max().orElse(0) + 1);
        if (!row.has("created_at")) row.addProperty("created_at", now());
        rows(t).add(row);
        return row;
    }

    boolean remove(String t, Predicate<JsonObject> p) {
        return rows(t).removeIf(p);
    }

    /** Rows matching every field of key (a relation such as a like or a collect). */
    List<JsonObject> match(String t, JsonObject key) {
        return where(t, o -> key.entrySet().stream().allMatch(e -> s(o, e.getKey()).equals(e.getValue().getAsString())));
    }

    /** Adds the relation row, or removes it when present; true when it is now present. */
    boolean toggle(String t, JsonObject key) {
        List<JsonObject> old = match(t, key);
        if (!old.isEmpty()) return !rows(t).removeAll(old);
        add(t, key.deepCopy());
        return true;
    }

    // ---- JSON and time helpers ----

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(tree(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** An object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    /** A copy of the row with the given fields set. */
    static JsonObject with(JsonObject row, Object... kv) {
        JsonObject o = row.deepCopy();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    /** A copy holding only the named fields. */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        if (row == null) return o;
        for (String k : keys) if (row.has(k)) o.add(k, row.get(k));
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format("%.2f", Math.max(0, v));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Today plus n days as yyyy-MM-dd. */
    static String day(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static long millis(String at) {
        try {
            return new SimpleDateFormat(at.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(at).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A small solid PNG whose colour follows the path. */
    static byte[] png(String path) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }
}
