/* Part of the replacement for the app's servers (a test-side stand-in): one HTTP server on the
 * loopback port 80 that every host in stubs/hosts resolves to; it routes each request to a handler. */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StubServer {
    /** One server call. A String reply is sent as text, byte[] as raw bytes, null as 404, anything else as JSON. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** What a handler sees of a request. */
    public static final class Request {
        public String method, host, path, query;
        public Headers headers;
        /** Query string and body fields together (URL-decoded once; JSON fields as their text). */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** The body when it is a JSON object, else null. */
        public JsonObject json;
        /** The raw body. */
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The signed-in user the app names in the X-Open-Id header, or null. */
        public String openId() {
            String v = headers.getFirst("X-Open-Id");
            return v == null || v.isEmpty() ? null : v;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Keys: "h=Name", "host h=Name" (when a name is not unique), "host /path", "host /glob*". */
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<String, Handler>();
    private static HttpServer server;

    public static void on(String key, Handler h) {
        ROUTES.put(key, h);
    }

    /** The handler under a key, so that a test can wrap it. */
    public static Handler handler(String key) {
        return ROUTES.get(key);
    }

    public static synchronized void start() {
        // The JVM-wide mark also covers a second copy of this class in another class loader
        // (e.g. a second Robolectric sandbox): the first copy keeps serving.
        if (server != null || System.getProperty("stub.server.started") != null) return;
        try {
            Store.load();
            UserHandlers.register();
            AppHandlers.register();
            EtataHandlers.register();
            BaikeHandlers.register();
            ListenHandlers.register();
            CommentHandlers.register();
            BookHandlers.register();
            RadioHandlers.register();
            FollowReadHandlers.register();
            final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")), 80), 0);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StubServer::serve);
            // The dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.setProperty("stub.server.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static Handler route(Request r) {
        String h = r.param("h");
        Handler found = null;
        if (h != null && "/api/api.s".equals(r.path)) {
            found = ROUTES.get(r.host + " h=" + h);
            if (found == null) found = ROUTES.get("h=" + h);
        }
        if (found == null) found = ROUTES.get(r.host + " " + r.path);
        if (found != null) return found;
        for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
            String k = e.getKey();
            if (k.indexOf('*') >= 0 && Pattern.matches(("\\Q" + k + "\\E").replace("*", "\\E.*\\Q"), r.host + " " + r.path))
                return e.getValue();
        }
        return null;
    }

    private static void serve(HttpExchange ex) {
        int code = 200;
        byte[] out;
        String type = "text/plain; charset=utf-8";
        try {
            Request r = read(ex);
            Handler h = route(r);
            Object reply = h == null ? null : h.handle(r);
            if (reply == null) {
                code = 404;
                out = ("no route for " + r.host + " " + r.path + (r.param("h") == null ? "" : " h=" + r.param("h")))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = "application/octet-stream";
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            code = 500;
            out = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static Request read(HttpExchange ex) throws Exception {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.headers = ex.getRequestHeaders();
        String host = r.headers.getFirst("Host");
        if (host == null) host = "";
        int colon = host.lastIndexOf(':');
        r.host = (colon > 0 ? host.substring(0, colon) : host).toLowerCase();
        r.path = ex.getRequestURI().getRawPath();
        r.query = ex.getRequestURI().getRawQuery();
        form(r.query, r.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        r.body = buf.toByteArray();
        String ct = r.headers.getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        String text = ct.startsWith("multipart/") ? "" : new String(r.body, StandardCharsets.UTF_8).trim();
        if (ct.contains("json") || text.startsWith("{")) {
            JsonElement el = null;
            try {
                el = new JsonParser().parse(text.isEmpty() ? "{}" : text);
            } catch (Exception notJson) {
            }
            if (el != null && el.isJsonObject()) {
                r.json = el.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull()) r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (!text.isEmpty()) {
            form(text, r.params);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // a value the client left unencoded (e.g. a stray %) is taken as it is
        }
    }

    private StubServer() {
    }
}
