// Stands in for the app's backend. It answers every path the app calls, routed by path only: the
// hosts in the code (app.example, panda.example, api.travel-app.example, travel.example,
// app-server.example, shop.example, ...) are placeholders, and the same path under two hosts means
// the same thing. The app's HTTP layer sends every request here with path and query kept.
// Replies use the app's envelope {"status":1,"msg":...,"data":...}; status 0 is a failure with msg.
package pdlx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Server {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failure answered as {"status":0,"msg":msg}. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** A reply sent as is (not wrapped in the envelope). */
    static final class Out {
        final int code;
        final String type;
        final byte[] body;

        Out(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** Text messages the server sent to phones (SMS codes), oldest first; the phone stand-in shows new ones. */
    public static final List<String> SMS = Collections.synchronizedList(new ArrayList<>());
    private static Server current;
    final Store st;
    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer http;

    private Server(Store st) {
        this.st = st;
        Account.routes(this);
        Insc.routes(this);
        LineWalk.routes(this);
        Find.routes(this);
        My.routes(this);
    }

    /** Starts a fresh server (state loaded anew from the data file) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        SMS.clear();
        String data = System.getProperty("pdlx.server.data", "stubs/server-data.json");
        Server s = new Server(Store.load(new File(data)));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(job -> {
            Thread t = new Thread(job, "pdlx-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        current = s;
        return s.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (current != null) current.http.stop(0);
        current = null;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** Adds a route; "{x}" in the path matches one segment, read back with r.arg(i). */
    void on(String method, String path, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), h});
    }

    private void serve(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req r = new Req(st, ex);
            Object res = null;
            boolean found = false;
            synchronized (st) {
                for (Object[] rt : routes) {
                    Matcher m = ((Pattern) rt[1]).matcher(r.path);
                    if (!rt[0].equals(r.method) || !m.matches()) continue;
                    for (int i = 1; i <= m.groupCount(); i++) r.args.add(decode(m.group(i)));
                    found = true;
                    res = ((Handler) rt[2]).handle(r);
                    break;
                }
                if (!found) res = fallback(r);
            }
            out = res instanceof Out ? (Out) res : json(env(1, "success", Store.tree(res)));
        } catch (Fail f) {
            out = json(env(0, f.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            out = new Out(500, "application/json", env(0, "服务器错误: " + e, null).toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    /** Uploaded files, generated images and 404s for anything else. */
    private Object fallback(Req r) {
        if (r.method.equals("GET") && st.files.containsKey(r.path)) return new Out(200, "image/jpeg", st.files.get(r.path));
        if (r.method.equals("GET") && r.path.matches("(?i).*\\.(png|jpe?g|gif)")) return new Out(200, "image/png", Store.png(r.path));
        return new Out(404, "application/json", env(0, "接口不存在: " + r.method + " " + r.path, null).toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject env(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        else if (status == 0) o.addProperty("data", false);
        return o;
    }

    static Out json(JsonObject o) {
        return new Out(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An envelope with extra top-level fields, e.g. the "url" message of register. */
    static Out ok(Object data, Object... extra) {
        JsonObject o = env(1, "success", Store.tree(data));
        for (int i = 0; i < extra.length; i += 2) o.add((String) extra[i], Store.tree(extra[i + 1]));
        return json(o);
    }

    static Out html(String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Out(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Fail fail(String msg) {
        return new Fail(msg);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- list helpers: filter, search, sort and page rows of the store ----

    /** Keeps the rows whose field equals the parameter, for each "param=field" (or "name") given. */
    static List<JsonObject> filter(List<JsonObject> rows, Req r, String... pairs) {
        List<JsonObject> out = new ArrayList<>(rows);
        for (String p : pairs) {
            String[] kv = p.split("=");
            String v = r.s(kv[0]);
            String f = kv.length > 1 ? kv[1] : kv[0];
            if (Req.given(v)) out.removeIf(o -> !v.equals(Store.s(o, f)));
        }
        return out;
    }

    /** Keeps the rows where any of the fields contains the keyword parameter. */
    static List<JsonObject> search(List<JsonObject> rows, Req r, String... fields) {
        String k = r.s("keyword");
        if (!Req.given(k)) return rows;
        return rows.stream().filter(o -> {
            for (String f : fields) if (Store.s(o, f).contains(k.trim())) return true;
            return false;
        }).collect(Collectors.toList());
    }

    static Comparator<JsonObject> byNum(Function<JsonObject, Double> f) {
        return Comparator.comparing(f);
    }

    static Comparator<JsonObject> byNum(String field) {
        return byNum(o -> Store.d(o, field));
    }

    static Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject o) -> Store.s(o, "created_at")).thenComparing(byNum("id")).reversed();
    }

    static List<JsonObject> sorted(List<JsonObject> rows, Comparator<JsonObject> c) {
        List<JsonObject> out = new ArrayList<>(rows);
        if (c != null) out.sort(c);
        return out;
    }

    /** One page (parameter "page", from 1) of the rows through view; all rows when no page is sent. */
    static JsonArray page(List<JsonObject> rows, Req r, Function<JsonObject, JsonObject> view) {
        List<JsonObject> part = rows;
        if (r.s("page") != null) {
            int size = r.st.setting("page_size"), from = (Math.max(r.i("page", 1), 1) - 1) * size;
            part = from >= rows.size() ? Collections.emptyList() : rows.subList(from, Math.min(rows.size(), from + size));
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : part) a.add(view.apply(o));
        return a;
    }

    static JsonArray all(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(view.apply(o));
        return a;
    }

    /** One request: method, path (host dropped, trailing "/" cut), query and form fields, upload. */
    static final class Req {
        final Store st;
        final String method, path;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<String> args = new ArrayList<>();
        final String headerToken;
        byte[] file;

        Req(Store st, HttpExchange ex) throws IOException {
            this.st = st;
            method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath();
            this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            form(ex.getRequestURI().getRawQuery());
            headerToken = ex.getRequestHeaders().getFirst("token");
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = read(ex.getRequestBody());
            if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
        }

        private void form(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                else if (!kv.isEmpty()) p.put(decode(kv), "");
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                String val = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                if (head.contains("filename=") || name.equals("file")) file = val.getBytes(StandardCharsets.ISO_8859_1);
                else p.put(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }

        /** A value that means something: not absent, empty, "null" or "0". */
        static boolean given(String v) {
            return v != null && !v.isEmpty() && !v.equals("null") && !v.equals("0");
        }

        String arg(int i) {
            return args.get(i);
        }

        String s(String k) {
            return p.get(k);
        }

        /** A required field. */
        String need(String k, String msg) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty() || v.equals("null")) throw fail(msg);
            return v.trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(p.get(k));
            } catch (Exception e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(p.get(k));
            } catch (Exception e) {
                return 0;
            }
        }

        /** The signed-in user (token from the header, else the query or form field), or null. */
        JsonObject user() {
            Integer id = st.tokens.get(headerToken);
            if (id == null && p.get("token") != null) id = st.tokens.get(p.get("token"));
            return id == null ? null : st.get("users", id);
        }

        JsonObject me() {
            JsonObject u = user();
            if (u == null) throw fail("请先登录");
            return u;
        }

        int uid() {
            JsonObject u = user();
            return u == null ? -1 : Store.i(u, "id");
        }

        Predicate<JsonObject> mine() {
            int id = Store.i(me(), "id");
            return o -> Store.i(o, "user_id") == id;
        }
    }
}
