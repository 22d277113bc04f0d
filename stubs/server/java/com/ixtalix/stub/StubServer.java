/*
 * Stand-in for the app's backend (api.example, api.service.example, server.example, ... and the
 * older "/MobileGuide/...action" server): there is no such server here, so this is a small working
 * replacement. One process (the JDK's HTTP server), data held in memory and seeded from
 * server-data.json; each endpoint, registered by the *Api classes beside this one, does the work
 * its name says. The app is pointed at it by the system property "ixtalix.server".
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {
    /** The setting the app reads: every *.example address goes to this base URL. */
    public static final String SETTING = "ixtalix.server";
    public static final ObjectMapper JSON = new ObjectMapper();

    public interface Handler {
        /** Returns a JsonNode or String (sent as text), or byte[] (sent as is). */
        Object handle(Req req) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String base;
    private static ObjectNode data;
    /** Uploaded files, served back under /upload/<name>. */
    static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone number (the SMS gateway is outside). */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static final AtomicLong lastDone = new AtomicLong();

    /**
     * Starts the server once per process (per class loader: each Robolectric sandbox has its own)
     * on a free port of this machine and points the app at it, again on each call.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            start(0);
        }
        System.setProperty(SETTING, base);
        return base;
    }

    public static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SETTING, base);
        reset();
        register();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("stand-in server at " + base + " (set -D" + SETTING + "=" + base + ")");
    }

    private static void register() {
        CommonApi.register();
        HomeApi.register();
        PlayApi.register();
        MeetingApi.register();
        FarmApi.register();
        PersonalApi.register();
        BusinessApi.register();
        OldCommonApi.register();
        OldFarmhouseApi.register();
        OldGuideApi.register();
    }

    /** Reloads the seed data and forgets what was posted. */
    public static synchronized void reset() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server-data.json")) {
            data = (ObjectNode) JSON.readTree(in);
        }
        UPLOADS.clear();
        SMS.clear();
    }

    public static String base() {
        return base;
    }

    /** Serves a path prefix with its own handler, outside what quiet() counts (a push channel's long polls). */
    public static synchronized void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    /** Registers a handler; the path is matched without case and with repeated slashes collapsed. */
    public static void route(String path, Handler handler) {
        ROUTES.put(key(path), handler);
    }

    static String key(String path) {
        return path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
    }

    /** A collection of the seed data (created empty when the data file has none). */
    public static synchronized ArrayNode table(String name) {
        JsonNode t = data.get(name);
        if (t == null) {
            t = data.putArray(name);
        }
        return (ArrayNode) t;
    }

    /** An object of the seed data (created empty when the data file has none). */
    public static synchronized ObjectNode object(String name) {
        JsonNode t = data.get(name);
        if (t == null) {
            t = data.putObject(name);
        }
        return (ObjectNode) t;
    }

    /** The row of a table whose field equals the value, compared as text; null when none. */
    public static ObjectNode find(String table, String field, String value) {
        for (JsonNode row : table(table)) {
            if (value != null && value.equals(row.path(field).asText(null))) {
                return (ObjectNode) row;
            }
        }
        return null;
    }

    public static int nextId() {
        return ids.incrementAndGet();
    }

    /** The last SMS code sent to a number, for a run or a test to read. */
    public static String lastSms(String phone) {
        return SMS.get(phone);
    }

    /** Issues a new SMS code for a number and keeps it. */
    public static String sendSms(String phone) {
        String code = String.valueOf(100000 + nextId() % 900000);
        SMS.put(phone, code);
        System.out.println("[stand-in SMS] " + phone + ": " + code);
        return code;
    }

    /** True when the code is the last one sent to that number. */
    public static boolean checkSms(String phone, String code) {
        return code != null && phone != null && code.equals(SMS.get(phone));
    }

    /** True while no request is being served and none ended in the last quietMillis. */
    public static boolean quiet(long quietMillis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastDone.get() >= quietMillis;
    }

    /** The new-generation envelope. */
    public static ObjectNode ok(Object result) {
        return envelope("status", "success", result);
    }

    public static ObjectNode error(String message) {
        return envelope("status", "error", message);
    }

    public static ObjectNode warn(String message) {
        return envelope("status", "warn", message);
    }

    /** The older screens' envelope. */
    public static ObjectNode success(Object result) {
        return envelope("success", true, result);
    }

    public static ObjectNode failure(String message) {
        return envelope("success", false, message);
    }

    private static ObjectNode envelope(String key, Object state, Object result) {
        ObjectNode o = JSON.createObjectNode();
        if (state instanceof Boolean) {
            o.put(key, (Boolean) state);
        } else {
            o.put(key, (String) state);
        }
        o.set("result", JSON.valueToTree(result));
        return o;
    }

    /** One page of rows, p counted from 1, pc rows a page: {"rows":[...],"total":n}. */
    public static ObjectNode page(Iterable<? extends JsonNode> rows, int p, int pc) {
        ObjectNode o = JSON.createObjectNode();
        ArrayNode out = o.putArray("rows");
        int i = 0;
        int from = Math.max(p - 1, 0) * pc;
        for (JsonNode row : rows) {
            if (i >= from && i < from + pc) {
                out.add(row);
            }
            i++;
        }
        o.put("total", i);
        return o;
    }

    /** The older screens' page: the rows of the page asked for by page/limit, counted from 1. */
    public static ArrayNode page(Iterable<? extends JsonNode> rows, Req r) {
        return (ArrayNode) page(rows, r.getInt("page", 1), r.getInt("limit", 10)).get("rows");
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Keeps an upload and returns the address it is served back from. */
    public static String saveUpload(String name, byte[] content) {
        String stored = nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        UPLOADS.put(stored, content);
        return base + "/upload/" + stored;
    }

    private static void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = Req.pathOf(ex);
            byte[] body;
            String type = "application/json; charset=utf-8";
            int code = 200;
            Handler h = ROUTES.get(key(path));
            try {
                if (path.startsWith("/upload/")) {
                    body = UPLOADS.get(path.substring("/upload/".length()));
                    type = "image/png";
                    if (body == null) {
                        code = 404;
                        body = new byte[0];
                    }
                } else if (path.startsWith("/img/")) {
                    body = Pictures.solid(path);
                    type = "image/png";
                } else if (h == null) {
                    code = 404;
                    body = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                    System.out.println("[stand-in] 404 " + ex.getRequestMethod() + " " + ex.getRequestURI());
                } else {
                    Object out = h.handle(new Req(ex));
                    if (out instanceof byte[]) {
                        body = (byte[]) out;
                        type = "application/octet-stream";
                    } else {
                        String text = out instanceof JsonNode ? JSON.writeValueAsString(out) : String.valueOf(out);
                        if (out instanceof String && ((String) out).startsWith("<")) {
                            type = "text/html; charset=utf-8";
                        }
                        body = text.replace("{server}", base).getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            lastDone.set(System.currentTimeMillis());
            inFlight.decrementAndGet();
        }
    }

    /** Text of a JSON field, or the fallback. */
    public static String text(JsonNode node, String field, String fallback) {
        JsonNode v = node.get(field);
        return v == null || v.isNull() ? fallback : v.asText();
    }

    /** The rows of a table that pass the filter. */
    public static ArrayNode where(String table, java.util.function.Predicate<JsonNode> filter) {
        ArrayNode out = JSON.createArrayNode();
        for (Iterator<JsonNode> it = table(table).elements(); it.hasNext(); ) {
            JsonNode row = it.next();
            if (filter.test(row)) {
                out.add(row);
            }
        }
        return out;
    }
}
