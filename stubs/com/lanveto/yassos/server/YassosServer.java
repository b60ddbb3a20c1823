package com.lanveto.yassos.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in of a YASSOS server (the real one can't be had here): a small working replacement on the JDK's HTTP server
 * that speaks what YassosHttpClient sends. Objects live in memory under {@code /v1/<account>/<container>/<name>};
 * each upload adds a version, and a GET or HEAD without {@code version} gives the newest. Accounts and their tokens
 * are given at start: {@code YassosServer <port> <account>=<token> ...}.
 */
public final class YassosServer {
    private static final String META_PREFIX = "X-Object-Meta-";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, String> tokens;
    private final Map<List<String>, List<StoredObject>> objects = new ConcurrentHashMap<>();

    private record StoredObject(byte[] content, String contentType, Map<String, String> metaData, Long deleteAt) {
    }

    private YassosServer(HttpServer server, Map<String, String> tokens) {
        this.server = server;
        this.tokens = tokens;
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public static YassosServer start(int port, Map<String, String> tokens) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        YassosServer yassos = new YassosServer(http, tokens);
        http.createContext("/v1/", yassos::handle);
        http.start();
        return yassos;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> tokens = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split("=", 2);
            tokens.put(account[0], account[1]);
        }
        System.out.println("YASSOS server stand-in listening on " + start(Integer.parseInt(args[0]), tokens).getUrl());
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] path = exchange.getRequestURI().getRawPath().split("/");
            if (path.length != 5) {
                sendError(exchange, 400, "Expected /v1/<account>/<container>/<object>");
                return;
            }
            String account = decode(path[2]);
            String token = tokens.get(account);
            if (token == null || !token.equals(exchange.getRequestHeaders().getFirst("X-Auth-Token"))) {
                sendError(exchange, 401, String.format("Invalid token for account '%s'", account));
                return;
            }
            List<String> key = List.of(account, decode(path[3]), decode(path[4]));
            switch (exchange.getRequestMethod()) {
                case "PUT" -> upload(exchange, key);
                case "GET", "HEAD" -> download(exchange, key);
                default -> sendError(exchange, 405, "Method not allowed");
            }
        }
    }

    private void upload(HttpExchange exchange, List<String> key) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        Map<String, String> metaData = new HashMap<>();
        headers.forEach((name, values) -> {
            if (name.regionMatches(true, 0, META_PREFIX, 0, META_PREFIX.length())) {
                metaData.put(name.substring(META_PREFIX.length()), values.get(0));
            }
        });
        Long deleteAt = headers.containsKey("X-Delete-At") ? Long.valueOf(headers.getFirst("X-Delete-At")) : null;
        if (headers.containsKey("X-Delete-After")) {
            deleteAt = now() + Long.parseLong(headers.getFirst("X-Delete-After"));
        }
        List<StoredObject> versions = objects.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        versions.add(new StoredObject(exchange.getRequestBody().readAllBytes(), headers.getFirst("Content-Type"), metaData, deleteAt));
        exchange.getResponseHeaders().set("X-Object-Version", String.valueOf(versions.size()));
        exchange.sendResponseHeaders(201, -1);
    }

    private void download(HttpExchange exchange, List<String> key) throws IOException {
        List<StoredObject> versions = objects.getOrDefault(key, List.of());
        String query = exchange.getRequestURI().getQuery();
        int version = query != null && query.startsWith("version=") ? Integer.parseInt(query.substring(8)) : versions.size();
        StoredObject object = version >= 1 && version <= versions.size() ? versions.get(version - 1) : null;
        if (object == null || object.deleteAt() != null && object.deleteAt() <= now()) {
            sendError(exchange, 404, String.format("Object '%s' not found", key.get(2)));
            return;
        }
        Headers headers = exchange.getResponseHeaders();
        object.metaData().forEach((name, value) -> headers.set(META_PREFIX + name, value));
        headers.set("X-Object-Version", String.valueOf(version));
        headers.set("Content-Type", object.contentType());
        send(exchange, 200, object.content());
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, GSON.toJson(Map.of("status", "error", "message", message)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends the body, or only the headers for a HEAD request or an empty body.
     */
    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        boolean noBody = exchange.getRequestMethod().equals("HEAD") || body.length == 0;
        exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            exchange.getResponseBody().write(body);
        }
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
