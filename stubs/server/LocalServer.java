/**
 * Stand-in for the app's REST backend (HttpManager.URL_HOST, https://api.chaotag.com), which can't
 * be had here, and for the upload host the backend hands out (Aliyun OSS / VOD). A local HTTP
 * server on the JDK's com.sun.net.httpserver that serves every endpoint the app's Retrofit services
 * call (shared/notes/endpoints.txt) from state held in memory, started from stubs/server/seed.json
 * (system property chao.server.seed). Every write changes that state. Uploaded bytes (PUT) are
 * stored and served back by GET; the seed's images and videos are small placeholder files made at
 * start. Weex bundle URLs answer 404. It is also the Zhihu open API host (chao.zhihu.host), which refuses
 * every Zhihu sign-in. No Android class is used.
 *
 * Start: {@code java -cp target/classes:<gson jar> server.LocalServer [port]} (0 or none = a free port).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class LocalServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String BUCKET = "chao";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    final Store store;
    final Api api;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    final Map<String, Boolean> guestTokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private LocalServer(int port, JsonObject seed) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store(seed);
        api = new Api(this);
        api.makePlaceholders();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        url = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** Starts a server on the port (0 = a free one) with the seed named by chao.server.seed. */
    public static LocalServer start(int port) {
        String seedPath = System.getProperty("chao.server.seed", "stubs/server/seed.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            return new LocalServer(port, GSON.fromJson(text, JsonObject.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:port". */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this phone number (the same one the log shows), or null. */
    public String lastSmsCode(String phoneNumber) {
        return smsCodes.get(phoneNumber);
    }

    /** The events POST /track has taken, in order, each as "action place target_id". */
    public java.util.List<String> trackedEvents() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonObject ev : store.tracks) {
            out.add(Api.str(ev, "action", "") + " " + Api.str(ev, "place", "") + " " + Api.str(ev, "target_id", ""));
        }
        return out;
    }

    public static void main(String[] args) {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Local API server on " + server.url());
    }

    /** One request as the handlers see it. */
    static class Call {
        final String method, path, base;
        final Map<String, String> query, params = new HashMap<>(), headersOut = new LinkedHashMap<>();
        final byte[] raw;
        Store.Member me;
        private JsonObject body;

        Call(String method, String path, String base, Map<String, String> query, byte[] raw) {
            this.method = method;
            this.path = path;
            this.base = base;
            this.query = query;
            this.raw = raw;
        }

        String p(String name) {
            return params.get(name);
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int qi(String name, int def) {
            try {
                return q(name) == null ? def : Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonObject body() {
            if (body == null) {
                try {
                    JsonElement e = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), JsonElement.class);
                    body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    body = new JsonObject();
                }
            }
            return body;
        }

        String s(String key) {
            JsonElement e = body().get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String id() {
            return me == null ? null : me.id;
        }

        Store.Member login() {
            if (me == null) throw new Fail(401, "登录才可继续操作");
            return me;
        }

        /**
         * One page of a FeedResponse. Links carry offset, limit and top (the first item the client
         * holds); previous asks for what now stands above top, and the page after it continues where
         * the client's list ends.
         */
        <T extends Store.Ent> Map<String, Object> page(List<T> items, Function<T, Object> render) {
            int limit = Math.max(1, qi("limit", 10));
            int size = items.size();
            List<T> slice;
            int tail;
            String top;
            if (q("before") != null) {
                int idx = indexOf(items, q("before"));
                slice = idx < 0 ? new ArrayList<>() : items.subList(0, idx);
                tail = Math.min(size, qi("offset", 0) + slice.size());
                top = slice.isEmpty() ? q("before") : items.get(0).id;
            } else {
                int off = Math.min(Math.max(0, qi("offset", 0)), size);
                slice = items.subList(off, Math.min(size, off + limit));
                tail = off + slice.size();
                top = q("top") != null ? q("top") : size > 0 ? items.get(0).id : null;
            }
            boolean end = tail >= size;
            Map<String, Object> paging = new LinkedHashMap<>();
            if (!end) paging.put("next", link("offset", tail, "limit", limit, "top", top));
            if (top != null) paging.put("previous", link("before", top, "offset", tail, "limit", limit));
            paging.put("is_end", end);
            List<Object> data = new ArrayList<>();
            for (T t : slice) data.add(render.apply(t));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("data", data);
            out.put("paging", paging);
            out.put("new_item_count", q("before") != null ? slice.size() : 0);
            return out;
        }

        static int indexOf(List<? extends Store.Ent> items, String id) {
            for (int i = 0; i < items.size(); i++) if (items.get(i).id.equals(id)) return i;
            return -1;
        }

        private String link(Object... kv) {
            Map<String, String> q = new LinkedHashMap<>(query);
            for (String k : new String[]{"offset", "limit", "top", "before"}) q.remove(k);
            for (int i = 0; i < kv.length; i += 2) q.put((String) kv[i], String.valueOf(kv[i + 1]));
            StringBuilder sb = new StringBuilder(base).append(path);
            char sep = '?';
            for (Map.Entry<String, String> e : q.entrySet()) {
                sb.append(sep).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
                sep = '&';
            }
            return sb.toString();
        }
    }

    /** An error answer: HTTP status plus {"error":{"code","message"}}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = new LinkedHashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    query.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
                }
            }
            byte[] raw = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null || host.isEmpty() ? url : "http://" + host;
            Call call = new Call(method, path, base, query, raw);
            Api.Route route = api.match(method, path, call.params);
            if (route == null) {
                if (method.equals("PUT")) {
                    putFile(ex, path, raw);
                } else if ((method.equals("GET") || method.equals("HEAD")) && files.containsKey(fileKey(path))) {
                    String key = fileKey(path);
                    send(ex, 200, fileTypes.getOrDefault(key, "application/octet-stream"), files.get(key));
                } else {
                    throw new Fail(404, "not found: " + method + " " + path);
                }
                return;
            }
            Object result;
            synchronized (store) {
                identify(ex, call);
                if (route.login) call.login();
                result = route.handler.handle(call);
            }
            for (Map.Entry<String, String> h : call.headersOut.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result == null ? new JsonObject() : result).getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            sendError(ex, f.status, f.getMessage());
        } catch (IOException e) {
            // The client went away (or the server is stopping) while the answer was written.
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Finds the caller from its token headers, and hands a guest token to a caller that has none. */
    private void identify(HttpExchange ex, Call call) {
        String reg = ex.getRequestHeaders().getFirst("x-register-authorization");
        String guest = ex.getRequestHeaders().getFirst("x-guest-authorization");
        String memberId = reg == null ? null : loginTokens.get(reg);
        call.me = memberId == null ? null : store.members.get(memberId);
        if (call.me == null && (guest == null || !guestTokens.containsKey(guest))) {
            String token = "guest-" + randomHex(16);
            guestTokens.put(token, true);
            call.headersOut.put("X-New-Guest-Authorization", token);
        }
    }

    /** Logs the member in: a new login token goes back in X-New-Register-Authorization. */
    void signIn(Call call, Store.Member m) {
        String token = "member-" + randomHex(24);
        loginTokens.put(token, m.id);
        call.me = m;
        call.headersOut.remove("X-New-Guest-Authorization");
        call.headersOut.put("X-New-Register-Authorization", token);
    }

    // ---- stored files (uploads and placeholders)

    /** Object key of a path: leading slash and a leading bucket name dropped. */
    static String fileKey(String path) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        return key.startsWith(BUCKET + "/") ? key.substring(BUCKET.length() + 1) : key;
    }

    /**
     * Any PUT that matches no route is stored here with no check of the Authorization header or
     * the request signature, unlike Aliyun OSS, which refuses a PutObject whose signature does not
     * verify with 403. A Content-MD5 header is also ignored here, while OSS compares it with the
     * body and rejects a mismatch.
     */
    private void putFile(HttpExchange ex, String path, byte[] raw) throws IOException {
        String key = fileKey(path);
        // A failure here reaches the client as the JSON error body that sendError builds, unlike
        // OSS, whose error responses are XML documents.
        if (key.isEmpty()) throw new Fail(400, "no object key");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        storeFile(key, raw, type == null || type.isEmpty() || type.startsWith("application/octet") ? guessType(key) : type);
        String etag = "\"" + md5(raw) + "\"";
        ex.getResponseHeaders().set("ETag", etag);
        ex.getResponseHeaders().set("x-oss-request-id", randomHex(12));
        send(ex, 200, "application/xml", new byte[0]);
    }

    void storeFile(String key, byte[] bytes, String type) {
        files.put(key, bytes);
        fileTypes.put(key, type);
    }

    /** Width, height and average colour (0xRRGGBB) of a stored image, or null if it is not one. */
    Object[] imageInfo(String key) {
        byte[] bytes = key == null ? null : files.get(fileKey(key));
        if (bytes == null) return null;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) return null;
            long r = 0, g = 0, b = 0, n = 0;
            int stepX = Math.max(1, img.getWidth() / 32), stepY = Math.max(1, img.getHeight() / 32);
            for (int y = 0; y < img.getHeight(); y += stepY) {
                for (int x = 0; x < img.getWidth(); x += stepX) {
                    int rgb = img.getRGB(x, y);
                    r += (rgb >> 16) & 255;
                    g += (rgb >> 8) & 255;
                    b += rgb & 255;
                    n++;
                }
            }
            String hue = String.format("0x%02x%02x%02x", r / n, g / n, b / n);
            return new Object[]{img.getWidth(), img.getHeight(), hue};
        } catch (IOException e) {
            return null;
        }
    }

    /** A solid-colour PNG stored under the key, unless the key is a URL or already stored. */
    void placeholder(String key, int w, int h, String hue) {
        if (key == null || key.startsWith("http") || files.containsKey(key)) return;
        if (key.endsWith(".mp4")) {
            // A bare MP4 "ftyp" box: enough for a file that says it is a video.
            byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'i', 's', 'o', '2'};
            storeFile(key, mp4, "video/mp4");
            return;
        }
        int scale = Math.max(1, Math.max(w, h) / 96);
        BufferedImage img = new BufferedImage(Math.max(8, w / scale), Math.max(8, h / scale), BufferedImage.TYPE_INT_RGB);
        Color color;
        try {
            color = Color.decode(hue.replace("0x", "#"));
        } catch (RuntimeException e) {
            color = Color.getHSBColor((key.hashCode() & 255) / 255f, 0.45f, 0.85f);
        }
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        storeFile(key, out.toByteArray(), "image/png");
    }

    static String guessType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".webp")) return "image/webp";
        if (k.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ---- plumbing

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", status);
        error.put("message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new java.security.SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Pattern pathPattern(String path, List<String> names) {
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuffer sb = new StringBuffer("^");
        int last = 0;
        while (m.find()) {
            sb.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        sb.append(Pattern.quote(path.substring(last))).append("/?$");
        return Pattern.compile(sb.toString());
    }
}
