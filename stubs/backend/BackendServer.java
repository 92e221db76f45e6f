// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver + Gson) serving every path the app calls, from data.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in. Listens on 127.0.0.1; POST /app/service/... answers {status, message, payload} (see {@link Api});
 * POST /upload?savePath=/x/y.jpg stores the raw body and answers {"code":200,"url":"http://host/files/x/y.jpg"};
 * GET /files/... serves stored uploads; GET /h5/name serves the data file's H5 pages. Data is reloaded from
 * data.json (system property backend.data, default stubs/backend/data.json) on every start; changes stay in memory.
 */
public class BackendServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        api = new Api(System.getProperty("backend.data", "stubs/backend/data.json"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Loads the data fresh and starts listening on 127.0.0.1:port; returns once it listens. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** A deep copy of one table of the live data (users, orders, notes, favorites, passengers, withdrawals, ...). */
    public JsonElement table(String name) {
        return api.table(name);
    }

    public static void main(String[] args) throws InterruptedException {
        start(18089);
        System.out.println("[backend] listening on http://127.0.0.1:18089/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            if (path.equals("/upload") && method.equals("POST")) {
                upload(ex, q.get("savePath"), raw);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                byte[] data = files.get(path.substring("/files".length()));
                if (data == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), data);
            } else if (path.startsWith("/h5/") && method.equals("GET")) {
                h5(ex, path.substring(4), q);
            } else {
                String json;
                int code = 200;
                synchronized (api) { // the answer may hold live data: write it before the next call changes it
                    JsonObject answer;
                    try {
                        answer = api.call(path, q, new String(raw, StandardCharsets.UTF_8));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        answer = Api.envelope(0, "服务器内部错误", null);
                        code = 500;
                    }
                    if (answer == null) {
                        answer = Api.envelope(0, "接口不存在：" + path, null);
                        code = 404;
                    }
                    json = Api.GSON.toJson(answer);
                }
                send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void upload(HttpExchange ex, String savePath, byte[] raw) throws IOException {
        JsonObject o = new JsonObject();
        if (savePath == null || !savePath.startsWith("/") || savePath.contains("..") || raw.length == 0) {
            o.addProperty("code", 400);
            o.addProperty("message", raw.length == 0 ? "文件为空" : "保存路径错误");
            send(ex, 400, "application/json; charset=utf-8", Api.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            return;
        }
        files.put(savePath, raw);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + http.getAddress().getPort();
        o.addProperty("code", 200);
        o.addProperty("url", "http://" + host + "/files" + savePath);
        send(ex, 200, "application/json; charset=utf-8", Api.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** An H5 page from the data file; the URL carries time, token and sign (sign over an empty body). */
    private void h5(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        JsonElement pages = api.table("h5Pages");
        JsonElement page = pages == null ? null : pages.getAsJsonObject().get(name);
        String time = q.get("time"), token = q.get("token") == null ? "" : q.get("token"), sign = q.get("sign");
        String html;
        int code = 200;
        if (page == null) {
            html = "<html><body>页面不存在</body></html>";
            code = 404;
        } else if (time == null || sign == null || !sign.equalsIgnoreCase(Api.md5(time + token))) {
            html = "<html><head><meta charset='utf-8'></head><body>签名错误</body></html>";
            code = 403;
        } else {
            html = page.getAsString();
        }
        send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }
}
