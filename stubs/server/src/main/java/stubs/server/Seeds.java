// Stand-in for the app's HTTP backends: seed loading and query parameters for the messenger and articles APIs.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Seeds {
    private Seeds() {}

    /** A JSON resource, with {server} replaced by the server's URL (images are served there). */
    static JsonObject load(String resource, String serverUrl) throws IOException {
        try (InputStream in = Seeds.class.getResourceAsStream(resource)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{server}", serverUrl)).getAsJsonObject();
        }
    }

    /**
     * Every value of a query parameter: Retrofit sends a list as the name repeated (ids=1&ids=2),
     * and a comma list is split too. Request keeps only the last value, so the raw query is read.
     */
    static List<String> all(Request r, String name) {
        List<String> out = new ArrayList<>();
        String raw;
        try {
            java.lang.reflect.Field f = Request.class.getDeclaredField("exchange");
            f.setAccessible(true);
            raw = ((HttpExchange) f.get(r)).getRequestURI().getRawQuery();
        } catch (ReflectiveOperationException e) {
            raw = r.query(name) == null ? null : name + "=" + r.query(name);
        }
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0 || !URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) continue;
            for (String v : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).split(",")) {
                if (!v.trim().isEmpty()) out.add(v.trim());
            }
        }
        return out;
    }

    static int intQuery(Request r, String name, int fallback, int max) {
        String v = r.query(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Math.max(1, Math.min(max, Integer.parseInt(v)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + name + " '" + v + "'");
        }
    }

    /** A Long query parameter, or null when absent. */
    static Long longQuery(Request r, String name) {
        String v = r.query(name);
        if (v == null || v.isEmpty()) return null;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + name + " '" + v + "'");
        }
    }
}
