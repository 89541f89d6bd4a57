// Stand-in for the game's API servers, used by the tests and the start (StartApp): an in-process
// HTTP server that the app reaches through the JVM proxy properties. It routes by path alone,
// answers JSON envelopes computed by the registered services from stubs/server/data, and
// answers image URLs with a placeholder PNG.
package com.brimemex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** A JSON service: computes the envelope's result from the request parameters. */
    public interface Service {
        Object call(Map<String, String> params) throws Exception;
    }

    /** A raw page (HTML, downloads, redirects): writes the whole answer itself. */
    public interface Page {
        void serve(HttpExchange exchange, Map<String, String> params) throws IOException;
    }

    /** Thrown by a service to answer {"code":code,"msg":msg,"result":null}. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One page of a list and the down_offset that follows it. */
    public static final class Slice<T> {
        public final List<T> items;
        public final String nextOffset;

        Slice(List<T> items, String nextOffset) {
            this.items = items;
            this.nextOffset = nextOffset;
        }
    }

    public static final String DATA_DIR = "stubs/server/data/";
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StubServer sInstance;
    private static final Map<String, JsonElement> sData = new ConcurrentHashMap<>();

    private final HttpServer mServer;
    private final Map<String, Service> mGame = new ConcurrentHashMap<>();
    private final Map<String, Service> mApis = new ConcurrentHashMap<>();
    private final Map<String, Page> mPages = new ConcurrentHashMap<>();

    /** Starts the one server of this JVM (later calls return it) and points the HTTP proxy at it. */
    public static synchronized StubServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server cannot start", e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sInstance.getPort()));
            System.out.println("[stub-server] listening on " + sInstance.getBaseUrl());
        }
        return sInstance;
    }

    private StubServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", this::handle);
        // One line per area of services.
        ListServices.register(this);
        SchoolServices.register(this);
        AnswerServices.register(this);
        UserServices.register(this);
        PersonServices.register(this);
        ZoneServices.register(this);
        HeroServices.register(this);
        ArticleServices.register(this);
        HomeServices.register(this);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** Address of the server itself, e.g. for download URLs reached without the proxy. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Registers a service of /mhxy/game_api under its c_service name. */
    public void game(String cService, Service service) {
        mGame.put(cService, service);
    }

    /** Registers a service of /mhxy/cms_api/&lt;name&gt;. */
    public void cms(String name, Service service) {
        api("/mhxy/cms_api/" + name, service);
    }

    /** Registers a service of /mhxy/user_api/&lt;name&gt;. */
    public void user(String name, Service service) {
        api("/mhxy/user_api/" + name, service);
    }

    /** Registers a JSON service on any other path. */
    public void api(String path, Service service) {
        mApis.put(path, service);
    }

    /** Registers a raw page on a path. */
    public void page(String path, Page page) {
        mPages.put(path, page);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            if (path.equals("/mhxy/game_api")) {
                String name = params.get("c_service");
                log(path, name);
                Service service = name == null ? null : mGame.get(name);
                sendJson(ex, service == null
                        ? envelope(100002, "unknown c_service: " + name, null) : call(service, params));
            } else if (mApis.containsKey(path)) {
                log(path, null);
                sendJson(ex, call(mApis.get(path), params));
            } else if (mPages.containsKey(path)) {
                log(path, null);
                mPages.get(path).serve(ex, params);
            } else if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
                send(ex, 200, "image/png", Files.readAllBytes(Paths.get(DATA_DIR + "placeholder.png")));
            } else {
                log(path, "not found");
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject call(Service service, Map<String, String> params) throws Exception {
        try {
            return envelope(0, "", service.call(params));
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    private static JsonObject envelope(int code, String msg, Object result) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.add("result", GSON.toJsonTree(result));
        return env;
    }

    private static void log(String path, String service) {
        System.out.println("[stub-server] " + path + (service == null ? "" : " " + service));
    }

    /** Query string and form body in one map, URL-decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())
                && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The result of an article service: {"down_offset":"...","content":...}. */
    public static Map<String, Object> article(String downOffset, Object content) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("down_offset", downOffset);
        result.put("content", content);
        return result;
    }

    /** The page of list that the params' down_offset (default 0) and limit (default 10) ask for. */
    public static <T> Slice<T> slice(List<T> list, Map<String, String> params) {
        int from = Math.min(Math.max(intParam(params, "down_offset", 0), 0), list.size());
        int to = Math.min(from + Math.max(intParam(params, "limit", 10), 0), list.size());
        return new Slice<>(list.subList(from, to), String.valueOf(to));
    }

    public static int intParam(Map<String, String> params, String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A JSON file of stubs/server/data, read once. Callers that change it work on a deepCopy(). */
    public static JsonElement data(String file) {
        return sData.computeIfAbsent(file, name -> {
            try {
                return JsonParser.parseString(Files.readString(Paths.get(DATA_DIR + name)));
            } catch (IOException e) {
                throw new IllegalStateException("stub data missing: " + name, e);
            }
        });
    }
}
