// Stand-in for the app's HTTP backends: the publisher API (posts, trending, categories, guides, videos).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dates are server dates "yyyy-MM-dd'T'HH:mm:ss" (no zone). Lists are newest first; paging by
 * last_item_datetime (only items strictly older), cats (comma list of category ids, any match),
 * limit (default 10, the app's page size).
 */
final class PublisherApi implements Handler {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int PAGE = 10;
    private static final int TRENDING = 10;

    private final List<JsonObject> posts;
    private final List<JsonObject> guides;
    private final JsonObject seed;

    PublisherApi(JsonObject seed) {
        this.seed = seed;
        posts = newestFirst(seed.getAsJsonArray("posts"), "created_at");
        guides = newestFirst(seed.getAsJsonArray("guides"), "date");
    }

    @Override
    public Reply handle(Request r) {
        if (!r.method.equals("GET")) return null;
        String p = r.path;
        try {
            switch (p) {
                case "/publisher/posts":
                    return Reply.json(envelope("posts", withContent(page(posts, "created_at", r), r)));
                case "/publisher/trending":
                    return Reply.json(envelope("posts", withContent(trending(r), r)));
                case "/publisher/categories":
                    return Reply.json(envelope("categories", seed.getAsJsonArray("categories")));
                case "/publisher-guides/posts":
                    return Reply.json(envelope("posts", page(guides, "date", r)));
                case "/v1/videos/publisher":
                    return Reply.json(playlists());
                default:
                    if (p.startsWith("/publisher/posts/")) return post(p.substring("/publisher/posts/".length()));
                    return null;
            }
        } catch (IllegalArgumentException e) {
            return Reply.error(400, e.getMessage());
        }
    }

    private Reply post(String id) {
        for (JsonObject o : posts) {
            if (o.get("id").getAsString().equals(id)) return Reply.json(o);
        }
        return Reply.error(404, "no post " + id);
    }

    /** The items older than last_item_datetime in the given cats, at most limit of them. */
    private static List<JsonObject> page(List<JsonObject> items, String dateKey, Request r) {
        String cursor = r.query("last_item_datetime");
        LocalDateTime before = cursor == null || cursor.isEmpty() ? null : parse(cursor);
        Set<String> cats = new HashSet<>();
        String rawCats = r.query("cats");
        if (rawCats != null) {
            for (String c : rawCats.split(",")) if (!c.trim().isEmpty()) cats.add(c.trim());
        }
        int limit = intQuery(r, "limit", PAGE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (out.size() >= limit) break;
            if (before != null && !parse(o.get(dateKey).getAsString()).isBefore(before)) continue;
            if (!cats.isEmpty() && !inCats(o, cats)) continue;
            out.add(o);
        }
        return out;
    }

    /** The most viewed posts, newest first. */
    private List<JsonObject> trending(Request r) {
        List<JsonObject> top = new ArrayList<>(posts);
        top.sort(Comparator.comparingInt((JsonObject o) -> o.get("views").getAsInt()).reversed());
        top = new ArrayList<>(top.subList(0, Math.min(intQuery(r, "limit", TRENDING), top.size())));
        top.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString()).reversed());
        return top;
    }

    /** Every playlist with its videos, newest video first. */
    private JsonArray playlists() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("playlists")) {
            JsonObject playlist = e.getAsJsonObject().deepCopy();
            JsonArray videos = new JsonArray();
            newestFirst(playlist.getAsJsonArray("videos"), "published_at").forEach(videos::add);
            playlist.add("videos", videos);
            out.add(playlist);
        }
        return out;
    }

    /** Posts keep their blocks only with include_content=1; otherwise blocks is empty. */
    private static List<JsonObject> withContent(List<JsonObject> items, Request r) {
        if ("1".equals(r.query("include_content"))) return items;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            JsonObject copy = o.deepCopy();
            copy.add("blocks", new JsonArray());
            out.add(copy);
        }
        return out;
    }

    private static boolean inCats(JsonObject o, Set<String> cats) {
        JsonArray own = o.getAsJsonArray("cats");
        if (own == null) return false;
        for (JsonElement c : own) if (cats.contains(c.getAsString())) return true;
        return false;
    }

    private static JsonObject envelope(String key, Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        JsonObject o = new JsonObject();
        o.add(key, array);
        return o;
    }

    private static List<JsonObject> newestFirst(JsonArray array, String dateKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparing((JsonObject o) -> parse(o.get(dateKey).getAsString())).reversed());
        return out;
    }

    /** A server date; a space instead of the 'T' is taken too. */
    static LocalDateTime parse(String date) {
        try {
            return LocalDateTime.parse(date.trim().replace(' ', 'T'), DATE);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("bad date '" + date + "', expected yyyy-MM-dd'T'HH:mm:ss");
        }
    }

    private static int intQuery(Request r, String name, int fallback) {
        String v = r.query(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Math.max(1, Math.min(100, Integer.parseInt(v)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + name + " '" + v + "'");
        }
    }
}
