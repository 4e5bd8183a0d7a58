// Part of the stand-in for DishHome's HTTP API (stubs/server): the server, its routing table and route groups.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public interface Handler {
        JsonElement handle(Request req) throws Exception;
    }

    static final String NO_SESSION = "Your session has expired. Please log in again.";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static StubServer instance;

    private final String baseUrl;
    private final State state;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    private StubServer(String baseUrl, Path seed) {
        this.baseUrl = baseUrl;
        this.state = new State(seed, baseUrl);
        registerGroups();
    }

    // One line per route group.
    private void registerGroups() {
        DealerRoutes.register(this);
        PackageRoutes.register(this);
        AccountRoutes.register(this);
        CatalogueRoutes.register(this);
        SupportRoutes.register(this);
        CustomerRoutes.register(this);
        RechargeRoutes.register(this);
        EsewaRoutes.register(this);
        ContentRoutes.register(this);
    }

    public static synchronized StubServer ensureStarted() {
        if (instance == null) {
            String url = System.getProperty("dishhome.api.url", "http://127.0.0.1:8085/");
            StubServer s = new StubServer(url, Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
            int port = URI.create(url).getPort();
            s.start(port > 0 ? port : 8085);
            instance = s;
        }
        return instance;
    }

    // Takes the server off its port, as when DishHome's server is down, and puts it back.
    public synchronized void down() {
        server.stop(0);
    }

    public synchronized void up() {
        start(URI.create(baseUrl).getPort());
    }

    private void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public State state() {
        return state;
    }

    public synchronized void reset() {
        state.reload();
        files.clear();
    }

    // A file (e.g. an uploaded picture) served as it is at this path.
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public void route(String method, String pathTemplate, Handler handler) {
        routes.add(new Route(method, pathTemplate, handler));
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (files.containsKey(path)) {
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, files.get(path).length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(files.get(path));
            }
            return;
        }
        int status;
        JsonElement body;
        Route best = null;
        Map<String, String> params = null;
        for (Route r : routes) {
            Map<String, String> p = r.match(method, path);
            if (p != null && (params == null || p.size() < params.size())) {
                best = r;
                params = p;
            }
        }
        if (best == null) {
            status = 404;
            body = failure("Not found");
        } else {
            try {
                Request req = new Request(ex, params);
                body = best.handler.handle(req);
                status = req.status();
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                body = failure(String.valueOf(e));
            }
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println("[stub-api] " + method + " " + path + " -> " + status);
    }

    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.parts = template.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String reqMethod, String path) {
            String[] segs = path.split("/");
            if (!method.equalsIgnoreCase(reqMethod) || segs.length != parts.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                } else if (!parts[i].equals(segs[i])) {
                    return null;
                }
            }
            return params;
        }
    }
}
