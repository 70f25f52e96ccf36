// Stand-in for the app's HTTP backends: the articles API (PostsApiClient), serving the publisher's posts as articles.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /articles[?ids=1&ids=2] (all, newest first, or the given ones in that order), /articles/{id},
 * /articles/by_url?url=. An article is a publisher post (seed.json) in the app's Article shape:
 * id, url, author_name, title, created_at, description, blocks, thumb_url, image_url.
 * A URL matches whatever its scheme, "www.", query or trailing slash; the post's guid matches too.
 */
final class ArticlesApi implements Handler {
    private final Map<Long, JsonObject> byId = new LinkedHashMap<>();
    private final Map<String, JsonObject> byUrl = new HashMap<>();
    private final Map<String, String> categoryNames = new HashMap<>();

    ArticlesApi(String serverUrl) throws IOException {
        JsonObject seed = Seeds.load("/seed.json", serverUrl);
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            categoryNames.put(c.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject().get("name").getAsString());
        }
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("posts")) posts.add(e.getAsJsonObject());
        posts.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString()).reversed());
        for (JsonObject p : posts) {
            JsonObject a = new JsonObject();
            for (String key : new String[]{"id", "url", "author_name", "title", "created_at", "description", "blocks", "thumb_url", "image_url"}) {
                if (p.has(key)) a.add(key, p.get(key));
            }
            JsonArray hashtags = new JsonArray();
            if (p.has("cats")) for (JsonElement c : p.getAsJsonArray("cats")) {
                String name = categoryNames.get(c.getAsString());
                if (name != null) hashtags.add(name);
            }
            a.add("hashtags", hashtags);
            byId.put(a.get("id").getAsLong(), a);
            byUrl.put(key(a.get("url").getAsString()), a);
            if (p.has("guid")) byUrl.put(key(p.get("guid").getAsString()), a);
        }
    }

    @Override
    public Reply handle(Request r) {
        if (!r.method.equals("GET")) return null;
        try {
            if (r.path.equals("/articles")) {
                List<String> ids = Seeds.all(r, "ids");
                JsonArray out = new JsonArray();
                if (ids.isEmpty()) {
                    byId.values().forEach(out::add);
                } else {
                    for (String id : ids) {
                        JsonObject a = byId.get(Long.parseLong(id));
                        if (a != null) out.add(a);
                    }
                }
                return Reply.json(out);
            }
            if (r.path.equals("/articles/by_url")) {
                String url = r.query("url");
                if (url == null || url.trim().isEmpty()) return Reply.error(422, "url is required");
                JsonObject a = byUrl(url);
                return a != null ? Reply.json(a) : Reply.error(404, "no article at " + url);
            }
            if (r.path.matches("/articles/-?\\d+")) {
                JsonObject a = byId(Long.parseLong(r.path.substring("/articles/".length())));
                return a != null ? Reply.json(a) : Reply.error(404, "no article " + r.path.substring(10));
            }
        } catch (NumberFormatException e) {
            return Reply.error(400, "bad id: " + e.getMessage());
        }
        return null;
    }

    JsonObject byId(long id) {
        return byId.get(id);
    }

    JsonObject byUrl(String url) {
        return byUrl.get(key(url));
    }

    /**
     * The URL without scheme, "www.", fragment and trailing slash, lower-cased host; the query is
     * dropped too unless it is all there is after the host (a guid such as "/?p=1001").
     */
    private static String key(String url) {
        String s = url.trim().replaceFirst("^[a-zA-Z]+://", "").replaceFirst("^www\\.", "").replaceFirst("#.*$", "");
        if (!s.matches("[^/?]*/?\\?.*")) s = s.replaceFirst("\\?.*$", "");
        s = s.replaceFirst("/+$", "").replaceFirst("/(\\?)", "$1");
        int slash = s.indexOf('/');
        return slash < 0 ? s.toLowerCase() : s.substring(0, slash).toLowerCase() + s.substring(slash);
    }
}
