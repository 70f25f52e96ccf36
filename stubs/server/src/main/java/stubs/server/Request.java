// Stand-in for the app's HTTP backends: one request, its path relative to the original host.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    /** Without a trailing slash; "/" for the root. */
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    private final HttpExchange exchange;
    private String body;

    Request(HttpExchange exchange, String path) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        parse(exchange.getRequestURI().getRawQuery(), query);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The request body as text (read once). */
    public String body() throws IOException {
        if (body == null) body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return body;
    }

    /** Parses a form or query string (a=1&b=x%20y) into the map; a repeated name keeps its last value. */
    public static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
