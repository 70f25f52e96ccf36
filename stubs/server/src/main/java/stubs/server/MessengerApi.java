// Stand-in for the app's HTTP backends: the messenger API (ApiClient): channels, posts channel messages, likes, bookmarks, devices.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State seeded from messenger-seed.json: users (with their tokens), channels, memberships and
 * messages; a post message names its article (ArticlesApi) by article_id. Requests are signed by
 * "Authorization: Bearer TOKEN"; reading works without, changes need it. Counted serials number
 * the messages of a channel from 1 in date order. Failures answer {"errors": [key]}. A new message
 * is published on "channels/{id}" at the MQTT broker named by the system property grouvi.mqtt, if set.
 *
 * GET  /channels/{id}                    the channel
 * GET  /channels/{id}/messages           from_counted_serial (inclusive), to_counted_serial (exclusive),
 *                                        limit (10), hashtags (any of): newest first
 * GET  /channels/{id}/messages/search    term, filters (article, video, image, link, saved), page (from 1), limit (20)
 * POST /channels/{id}/messages           {"uuid", "data": {"text", "attachments", "article_id"}, "hashtags"}: a new message
 * GET  /messages/{id}, /messages/by_article?article_id=
 * POST /messages/{id}/view, POST|DELETE /messages/{id}/like, /dislike, /bookmark
 * GET  /messages/{id}/comments_channel   the message's comments group (made on first ask)
 * GET  /memberships; PUT /memberships/{id}/hashtags ["tag", ...]
 * PUT  /devices/current {device info}; PUT /devices/current/push_token (form uid, token); DELETE /devices/current (log out)
 * GET  /channels?type&term&joined&hidden&page&limit; GET /users?term&unregistered&hidden&page&limit
 * GET  /channels/{id}/bans; PUT /channels/{id}/bans/{ban id} (form period, days, 0 = no end); DELETE the same
 * GET  /channels/{id}/join_requests; POST /join_requests/{id}/approve|reject
 * GET  /channels/{id}/members?term; PUT /members/{membership id}/role (form role)
 * PUT  /users/{id}/hidden, /channels/{id}/hidden (form hidden; app owner/admin)
 */
final class MessengerApi implements Handler {
    private static final Pattern YOUTUBE = Pattern.compile("(?:youtu\\.be/|youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/))([\\w-]{11})");

    private final ArticlesApi articles;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, JsonObject> users = new HashMap<>();
    private final Map<Long, JsonObject> channels = new LinkedHashMap<>();
    private final Map<Long, JsonObject> memberships = new LinkedHashMap<>();
    private final Map<Long, Msg> messages = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<Long, JsonObject> bans = new LinkedHashMap<>();
    private final Map<Long, JsonObject> joinRequests = new LinkedHashMap<>();
    private final Set<Long> hiddenUsers = new HashSet<>(), hiddenChannels = new HashSet<>();
    private long nextMessageId = 1;
    private long nextChannelId = 1;

    /** One message; the sets hold user ids. */
    private static final class Msg {
        long id, channelId, serial, authorId;
        String type, createdAt, username, text, uuid;
        JsonArray attachments = new JsonArray();
        Long articleId, commentsChannelId;
        boolean instantView;
        int videoDuration;
        List<String> hashtags = new ArrayList<>();
        final Set<Long> likes = new HashSet<>(), dislikes = new HashSet<>(), viewed = new HashSet<>(), bookmarks = new HashSet<>();
    }

    MessengerApi(String serverUrl, ArticlesApi articles) throws IOException {
        this.articles = articles;
        JsonObject seed = Seeds.load("/messenger-seed.json", serverUrl);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            tokens.put(u.remove("token").getAsString(), u.get("id").getAsLong());
            users.put(u.get("id").getAsLong(), u);
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            channels.put(c.get("id").getAsLong(), c);
            nextChannelId = Math.max(nextChannelId, c.get("id").getAsLong() + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("memberships")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("hashtags")) m.add("hashtags", new JsonArray());
            memberships.put(m.get("id").getAsLong(), m);
        }
        for (String key : new String[]{"bans", "join_requests"}) {
            if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                (key.equals("bans") ? bans : joinRequests).put(o.get("id").getAsLong(), o);
            }
        }
        List<Msg> seeded = new ArrayList<>();
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("comment_on")) {
                comments.add(o);
                continue;
            }
            seeded.add(fromSeed(o));
        }
        seeded.sort(Comparator.comparing(m -> m.createdAt));
        for (Msg m : seeded) add(m);
        for (JsonObject o : comments) {
            Msg post = messages.get(o.get("comment_on").getAsLong());
            o.addProperty("channel_id", commentsChannel(post).get("id").getAsLong());
            add(fromSeed(o));
        }
    }

    private Msg fromSeed(JsonObject o) {
        Msg m = new Msg();
        m.id = o.has("id") ? o.get("id").getAsLong() : 0;
        m.channelId = o.get("channel_id").getAsLong();
        m.type = o.has("type") ? o.get("type").getAsString() : "content";
        m.authorId = o.has("user_id") ? o.get("user_id").getAsLong() : 0;
        m.username = o.has("user_id") ? users.get(m.authorId).get("full_name").getAsString() : null;
        m.text = o.has("text") ? o.get("text").getAsString() : null;
        if (o.has("attachments")) m.attachments = o.getAsJsonArray("attachments");
        m.instantView = o.has("instant_view") && o.get("instant_view").getAsBoolean();
        m.videoDuration = o.has("video_duration") ? o.get("video_duration").getAsInt() : 0;
        JsonObject article = o.has("article_id") ? articles.byId(o.get("article_id").getAsLong()) : null;
        if (article != null) m.articleId = article.get("id").getAsLong();
        m.createdAt = o.has("created_at") ? o.get("created_at").getAsString()
                : PublisherApi.DATE.format(PublisherApi.parse(article.get("created_at").getAsString()).plusHours(1));
        JsonArray tags = o.has("hashtags") ? o.getAsJsonArray("hashtags") : article != null ? article.getAsJsonArray("hashtags") : new JsonArray();
        for (JsonElement t : tags) m.hashtags.add(t.getAsString());
        for (String set : new String[]{"likes", "dislikes", "viewed", "bookmarks"}) {
            if (o.has(set)) for (JsonElement id : o.getAsJsonArray(set)) ids(m, set).add(id.getAsLong());
        }
        return m;
    }

    private static Set<Long> ids(Msg m, String set) {
        switch (set) {
            case "likes": return m.likes;
            case "dislikes": return m.dislikes;
            case "viewed": return m.viewed;
            default: return m.bookmarks;
        }
    }

    /** Stores a message with the next id (unless it has one) and the next serial of its channel. */
    private synchronized void add(Msg m) {
        if (m.id == 0) m.id = nextMessageId;
        nextMessageId = Math.max(nextMessageId, m.id + 1);
        long serial = 0;
        for (Msg other : messages.values()) if (other.channelId == m.channelId) serial = Math.max(serial, other.serial);
        m.serial = serial + 1;
        messages.put(m.id, m);
    }

    @Override
    public synchronized Reply handle(Request r) throws IOException {
        String[] s = r.path.substring(1).split("/");
        try {
            switch (s[0]) {
                case "channels": return channels(r, s);
                case "messages": return messages(r, s);
                case "memberships": return memberships(r, s);
                case "devices": return devices(r, s);
                case "users": return users(r, s);
                case "join_requests": return processJoinRequest(r, s);
                case "members": return memberRole(r, s);
                default: return null;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            return fail(400, "bad_request", e.getMessage());
        }
    }

    private Reply channels(Request r, String[] s) throws IOException {
        if (s.length == 1 && r.method.equals("GET")) return Reply.json(channelList(r));
        if (s.length < 2 || !s[1].matches("\\d+")) return null;
        JsonObject channel = channels.get(Long.parseLong(s[1]));
        if (channel == null) return fail(404, "channel_not_found", s[1]);
        long channelId = channel.get("id").getAsLong();
        if (s.length == 2 && r.method.equals("GET")) return Reply.json(channel);
        if (s.length == 3 && s[2].equals("messages") && r.method.equals("GET")) return Reply.json(page(r, channelId));
        if (s.length == 4 && s[3].equals("search") && r.method.equals("GET")) return Reply.json(search(r, channelId));
        if (s.length == 3 && s[2].equals("messages") && r.method.equals("POST")) return send(r, channel);
        if (s.length >= 3 && s[2].equals("bans")) return bans(r, s, channelId);
        if (s.length == 3 && s[2].equals("join_requests") && r.method.equals("GET")) {
            if (!isAdmin(user(r), channelId)) return fail(403, "not_allowed", null);
            JsonArray out = new JsonArray();
            for (JsonObject j : joinRequests.values()) if (j.get("channel_id").getAsLong() == channelId) out.add(withUser(j));
            return Reply.json(out);
        }
        if (s.length == 3 && s[2].equals("members") && r.method.equals("GET")) {
            String term = lowerQuery(r, "term");
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject m : memberships.values()) {
                if (m.get("channel_id").getAsLong() != channelId || m.get("role").getAsString().equals("left")) continue;
                if (term.isEmpty() || name(m.get("user_id").getAsLong()).contains(term)) found.add(withUser(m));
            }
            return Reply.json(page(r, found));
        }
        if (s.length == 3 && s[2].equals("hidden") && r.method.equals("PUT")) return hide(r, hiddenChannels, channelId);
        return null;
    }

    // ---- group administration: bans, join requests, members; app admin: users, hidden flags ----

    /** Channels of a type matching term, newest id last; joined: only the caller's; hidden: by the hidden flag. */
    private JsonArray channelList(Request r) {
        Long user = user(r);
        String type = r.query("type"), term = lowerQuery(r, "term");
        String joined = r.query("joined"), hidden = r.query("hidden");
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject c : channels.values()) {
            long id = c.get("id").getAsLong();
            if (type != null && !type.equals(c.get("type").getAsString())) continue;
            if (!term.isEmpty() && !c.get("title").getAsString().toLowerCase(Locale.ROOT).contains(term)) continue;
            if ("true".equals(joined)) {
                JsonObject m = user == null ? null : membership(user, id);
                if (m == null || m.get("role").getAsString().equals("left")) continue;
            }
            if (hidden != null && Boolean.parseBoolean(hidden) != hiddenChannels.contains(id)) continue;
            found.add(c);
        }
        return page(r, found);
    }

    private Reply users(Request r, String[] s) throws IOException {
        if (s.length == 3 && s[1].matches("\\d+") && s[2].equals("hidden") && r.method.equals("PUT")) {
            return hide(r, hiddenUsers, Long.parseLong(s[1]));
        }
        if (s.length != 1 || !r.method.equals("GET")) return null;
        String term = lowerQuery(r, "term"), unregistered = r.query("unregistered"), hidden = r.query("hidden");
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject u : users.values()) {
            long id = u.get("id").getAsLong();
            if (!term.isEmpty() && !name(id).contains(term)) continue;
            if (unregistered != null && Boolean.parseBoolean(unregistered) != (u.has("unregistered") && u.get("unregistered").getAsBoolean())) continue;
            if (hidden != null && Boolean.parseBoolean(hidden) != hiddenUsers.contains(id)) continue;
            found.add(u);
        }
        return Reply.json(page(r, found));
    }

    /** PUT form hidden=true|false; app owners and admins only. */
    private Reply hide(Request r, Set<Long> hiddenSet, long id) throws IOException {
        Long user = user(r);
        String role = user == null || !users.get(user).has("app_role") ? "" : users.get(user).get("app_role").getAsString();
        if (!role.equals("owner") && !role.equals("admin")) return fail(403, "not_allowed", null);
        Map<String, String> form = new LinkedHashMap<>();
        Request.parse(r.body(), form);
        if (Boolean.parseBoolean(form.get("hidden"))) hiddenSet.add(id); else hiddenSet.remove(id);
        return new Reply(204, "application/json", new byte[0]);
    }

    /** GET the channel's bans (admins only), PUT bans/{id} form period (days, 0 = no end), DELETE bans/{id}. */
    private Reply bans(Request r, String[] s, long channelId) throws IOException {
        Long user = user(r);
        if (!isAdmin(user, channelId)) return fail(403, "not_allowed", null);
        if (s.length == 3 && r.method.equals("GET")) {
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject b : bans.values()) if (b.get("channel_id").getAsLong() == channelId) found.add(banJson(b));
            // Spam bans first, so each kind is one block under its header.
            found.sort(Comparator.comparing((JsonElement b) -> !b.getAsJsonObject().get("ban_type").getAsString().equals("spam")));
            return Reply.json(page(r, found));
        }
        if (s.length != 4 || !s[3].matches("\\d+")) return null;
        JsonObject ban = bans.get(Long.parseLong(s[3]));
        if (ban == null || ban.get("channel_id").getAsLong() != channelId) return fail(404, "ban_not_found", s[3]);
        switch (r.method) {
            case "PUT":
                Map<String, String> form = new LinkedHashMap<>();
                Request.parse(r.body(), form);
                int days = Integer.parseInt(form.getOrDefault("period", "0"));
                if (days < 0) return fail(422, "period_is_invalid", String.valueOf(days));
                if (days == 0) ban.remove("unban_at");
                else ban.addProperty("unban_at", PublisherApi.DATE.format(LocalDateTime.now().withNano(0).plusDays(days)));
                ban.addProperty("ban_type", "admin");
                ban.addProperty("banner_id", user);
                return Reply.json(banJson(ban));
            case "DELETE":
                bans.remove(ban.get("id").getAsLong());
                return new Reply(204, "application/json", new byte[0]);
            default:
                return null;
        }
    }

    private JsonObject banJson(JsonObject b) {
        JsonObject o = withUser(b);
        if (b.has("banner_id")) o.addProperty("banner_name", users.get(b.get("banner_id").getAsLong()).get("full_name").getAsString());
        return o;
    }

    /** POST /join_requests/{id}/approve|reject: approving makes the user a member. */
    private Reply processJoinRequest(Request r, String[] s) {
        if (s.length != 3 || !s[1].matches("\\d+") || !r.method.equals("POST")) return null;
        JsonObject request = joinRequests.get(Long.parseLong(s[1]));
        if (request == null) return fail(404, "join_request_not_found", s[1]);
        long channelId = request.get("channel_id").getAsLong(), requester = request.get("user_id").getAsLong();
        if (!isAdmin(user(r), channelId)) return fail(403, "not_allowed", null);
        if (!s[2].equals("approve") && !s[2].equals("reject")) return null;
        joinRequests.remove(request.get("id").getAsLong());
        if (s[2].equals("approve")) {
            JsonObject m = membership(requester, channelId);
            if (m == null) {
                m = new JsonObject();
                long id = memberships.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
                m.addProperty("id", id);
                m.addProperty("user_id", requester);
                m.addProperty("channel_id", channelId);
                m.add("hashtags", new JsonArray());
                memberships.put(id, m);
            }
            m.addProperty("role", "member");
        }
        return new Reply(204, "application/json", new byte[0]);
    }

    /** PUT /members/{membership id}/role form role=admin|member: owners and admins only; the owner stays. */
    private Reply memberRole(Request r, String[] s) throws IOException {
        if (s.length != 3 || !s[1].matches("\\d+") || !s[2].equals("role") || !r.method.equals("PUT")) return null;
        JsonObject m = memberships.get(Long.parseLong(s[1]));
        if (m == null) return fail(404, "member_not_found", s[1]);
        if (!isAdmin(user(r), m.get("channel_id").getAsLong())) return fail(403, "not_allowed", null);
        Map<String, String> form = new LinkedHashMap<>();
        Request.parse(r.body(), form);
        String role = form.get("role");
        if (!"admin".equals(role) && !"member".equals(role)) return fail(422, "role_is_invalid", role);
        if (m.get("role").getAsString().equals("owner")) return fail(422, "owner_role_is_fixed", null);
        m.addProperty("role", role);
        return Reply.json(withUser(m));
    }

    private boolean isAdmin(Long user, long channelId) {
        JsonObject m = user == null ? null : membership(user, channelId);
        String role = m == null ? "" : m.get("role").getAsString();
        return role.equals("owner") || role.equals("admin");
    }

    /** A copy of o with its user_id's user under "user". */
    private JsonObject withUser(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.add("user", users.get(o.get("user_id").getAsLong()));
        return copy;
    }

    private String name(long userId) {
        return users.get(userId).get("full_name").getAsString().toLowerCase(Locale.ROOT);
    }

    private static String lowerQuery(Request r, String name) {
        return r.query(name) == null ? "" : r.query(name).trim().toLowerCase(Locale.ROOT);
    }

    /** One page (page from 1, limit 20 by default) of the items. */
    private static JsonArray page(Request r, List<JsonElement> items) {
        int page = Seeds.intQuery(r, "page", 1, Integer.MAX_VALUE), limit = Seeds.intQuery(r, "limit", 20, 1000);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) out.add(items.get(i));
        return out;
    }

    /** Messages in [from, to), the limit nearest to "to" (or to "from" when only that is given), newest first. */
    private JsonArray page(Request r, long channelId) {
        Long from = Seeds.longQuery(r, "from_counted_serial");
        Long to = Seeds.longQuery(r, "to_counted_serial");
        int limit = Seeds.intQuery(r, "limit", 10, 100);
        List<String> hashtags = Seeds.all(r, "hashtags");
        List<Msg> in = new ArrayList<>();
        for (Msg m : messages.values()) {
            if (m.channelId != channelId || from != null && m.serial < from || to != null && m.serial >= to) continue;
            if (!hashtags.isEmpty() && m.hashtags.stream().noneMatch(hashtags::contains)) continue;
            in.add(m);
        }
        boolean fromOnly = from != null && to == null;
        in.sort(Comparator.comparingLong((Msg m) -> m.serial));
        List<Msg> window = fromOnly ? in.subList(0, Math.min(limit, in.size())) : in.subList(Math.max(0, in.size() - limit), in.size());
        return newestFirst(window, user(r));
    }

    private JsonArray search(Request r, long channelId) {
        String term = r.query("term") == null ? "" : r.query("term").trim().toLowerCase(Locale.ROOT);
        List<String> filters = Seeds.all(r, "filters");
        int page = Seeds.intQuery(r, "page", 1, Integer.MAX_VALUE);
        int limit = Seeds.intQuery(r, "limit", 20, 100);
        Long user = user(r);
        List<Msg> hits = new ArrayList<>();
        for (Msg m : messages.values()) {
            if (m.channelId != channelId) continue;
            if (!term.isEmpty() && !searchText(m).contains(term)) continue;
            if (!filters.isEmpty() && filters.stream().noneMatch(f -> matches(m, f, user))) continue;
            hits.add(m);
        }
        hits.sort(Comparator.comparingLong((Msg m) -> m.serial).reversed());
        int start = Math.min(hits.size(), (page - 1) * limit);
        List<Msg> window = new ArrayList<>(hits.subList(start, Math.min(hits.size(), start + limit)));
        window.sort(Comparator.comparingLong((Msg m) -> m.serial));
        return newestFirst(window, user);
    }

    private String searchText(Msg m) {
        StringBuilder b = new StringBuilder(m.text == null ? "" : m.text);
        JsonObject a = m.articleId == null ? null : articles.byId(m.articleId);
        if (a != null) b.append('\n').append(a.get("title").getAsString()).append('\n').append(a.get("description").getAsString());
        for (JsonElement e : m.attachments) {
            if (e.getAsJsonObject().has("title")) b.append('\n').append(e.getAsJsonObject().get("title").getAsString());
        }
        return b.toString().toLowerCase(Locale.ROOT);
    }

    private boolean matches(Msg m, String filter, Long user) {
        switch (filter) {
            case "article": return m.articleId != null;
            case "saved": return user != null && m.bookmarks.contains(user);
            case "video": return hasAttachment(m, "video_preview", "video");
            case "image": return hasAttachment(m, "image_preview", "image");
            case "link": return m.articleId != null || hasAttachment(m, "image_preview", null) || hasAttachment(m, "video_preview", null);
            default: return false;
        }
    }

    /** An attachment of the type, or a media attachment of the media type. */
    private static boolean hasAttachment(Msg m, String type, String mediaType) {
        for (JsonElement e : m.attachments) {
            JsonObject a = e.getAsJsonObject();
            String t = a.has("type") ? a.get("type").getAsString() : "";
            if (t.equals(type)) return true;
            if (mediaType != null && t.equals("media") && a.has("media_type") && a.get("media_type").getAsString().equals(mediaType)) return true;
        }
        return false;
    }

    /** A new message from {"uuid", "data": {"text", "attachments", "article_id"}, "hashtags"}; a repeated uuid gives the first one back. */
    private Reply send(Request r, JsonObject channel) throws IOException {
        Long user = user(r);
        if (user == null) return fail(401, "unauthorized", null);
        long channelId = channel.get("id").getAsLong();
        JsonObject membership = membership(user, channelId);
        boolean postsChannel = "channel".equals(channel.get("type").getAsString());
        String role = membership == null ? "left" : membership.get("role").getAsString();
        if (role.equals("left") || postsChannel && !(role.equals("owner") || role.equals("admin"))) {
            return fail(403, "not_allowed_to_post", null);
        }
        JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
        String uuid = body.has("uuid") ? body.get("uuid").getAsString() : null;
        for (Msg m : messages.values()) {
            if (uuid != null && uuid.equals(m.uuid)) return Reply.json(toJson(m, user));
        }
        JsonObject data = body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
        Msg m = new Msg();
        m.channelId = channelId;
        m.uuid = uuid;
        m.authorId = user;
        m.type = postsChannel ? "post" : "content";
        m.username = users.get(user).get("full_name").getAsString();
        m.text = data.has("text") ? data.get("text").getAsString() : null;
        if (data.has("attachments")) m.attachments = data.getAsJsonArray("attachments");
        JsonObject article = data.has("article_id") ? articles.byId(data.get("article_id").getAsLong()) : null;
        if (article != null) m.articleId = article.get("id").getAsLong();
        if (m.text == null && m.attachments.size() == 0 && m.articleId == null) return fail(422, "message_is_empty", null);
        JsonArray allowed = channel.getAsJsonArray("hashtags");
        if (body.has("hashtags")) for (JsonElement t : body.getAsJsonArray("hashtags")) {
            if (postsChannel && !allowed.contains(t)) return fail(422, "hashtag_is_invalid", t.getAsString());
            m.hashtags.add(t.getAsString());
        }
        m.createdAt = PublisherApi.DATE.format(LocalDateTime.now().withNano(0));
        add(m);
        publish(m);
        return Reply.json(201, toJson(m, user));
    }

    /** The message as the channel's socket topic carries it (the app's SocketManager reads it). */
    private void publish(Msg m) {
        String broker = System.getProperty("grouvi.mqtt");
        if (broker == null) return;
        try {
            MqttClient client = new MqttClient(broker, MqttClient.generateClientId(), new MemoryPersistence());
            client.connect();
            client.publish("channels/" + m.channelId, toJson(m, null).toString().getBytes(StandardCharsets.UTF_8), 1, false);
            client.disconnect();
            client.close();
        } catch (MqttException e) {
            System.err.println("publish to " + broker + " failed: " + e);
        }
    }

    private Reply messages(Request r, String[] s) {
        Long user = user(r);
        if (s.length == 2 && s[1].equals("by_article") && r.method.equals("GET")) {
            Long articleId = Seeds.longQuery(r, "article_id");
            Msg found = null;
            for (Msg m : messages.values()) {
                if (articleId != null && articleId.equals(m.articleId) && (found == null || m.serial > found.serial)) found = m;
            }
            return found != null ? Reply.json(toJson(found, user)) : fail(404, "message_not_found", String.valueOf(articleId));
        }
        if (s.length < 2 || !s[1].matches("\\d+")) return null;
        Msg m = messages.get(Long.parseLong(s[1]));
        if (m == null) return fail(404, "message_not_found", s[1]);
        if (s.length == 2) return r.method.equals("GET") ? Reply.json(toJson(m, user)) : null;
        if (s.length != 3) return null;
        if (s[2].equals("comments_channel")) return r.method.equals("GET") ? Reply.json(commentsChannel(m)) : null;
        boolean add = r.method.equals("POST");
        if (!add && !r.method.equals("DELETE")) return null;
        Set<Long> set;
        switch (s[2]) {
            case "view": set = m.viewed; break;
            case "like": set = m.likes; break;
            case "dislike": set = m.dislikes; break;
            case "bookmark": set = m.bookmarks; break;
            default: return null;
        }
        if (user == null) return fail(401, "unauthorized", null);
        if (s[2].equals("like") || s[2].equals("dislike")) {
            if (add && set.contains(user)) return fail(422, "user_id_has_already_been_taken", null);
            if (!add && !set.contains(user)) return fail(422, s[2] + "_not_found", null);
        }
        if (add) set.add(user); else set.remove(user);
        return Reply.json(toJson(m, user));
    }

    /** The group where a message is discussed; made the first time it is asked for. */
    private JsonObject commentsChannel(Msg m) {
        if (m.commentsChannelId == null) {
            JsonObject c = new JsonObject();
            c.addProperty("id", nextChannelId++);
            c.addProperty("type", "group");
            JsonObject a = m.articleId == null ? null : articles.byId(m.articleId);
            c.addProperty("title", "Comments: " + (a != null ? a.get("title").getAsString() : m.text == null ? "message " + m.id : m.text));
            c.add("hashtags", new JsonArray());
            channels.put(c.get("id").getAsLong(), c);
            m.commentsChannelId = c.get("id").getAsLong();
        }
        return channels.get(m.commentsChannelId);
    }

    private Reply memberships(Request r, String[] s) throws IOException {
        Long user = user(r);
        if (s.length == 1 && r.method.equals("GET")) {
            if (user == null) return fail(401, "unauthorized", null);
            JsonArray out = new JsonArray();
            for (JsonObject m : memberships.values()) if (m.get("user_id").getAsLong() == user) out.add(m);
            return Reply.json(out);
        }
        if (s.length != 3 || !s[1].matches("\\d+") || !s[2].equals("hashtags") || !r.method.equals("PUT")) return null;
        if (user == null) return fail(401, "unauthorized", null);
        JsonObject m = memberships.get(Long.parseLong(s[1]));
        if (m == null || m.get("user_id").getAsLong() != user) return fail(404, "membership_not_found", s[1]);
        JsonElement body = JsonParser.parseString(r.body());
        JsonArray tags = body.isJsonArray() ? body.getAsJsonArray() : body.getAsJsonObject().getAsJsonArray("hashtags");
        JsonArray allowed = channels.get(m.get("channel_id").getAsLong()).getAsJsonArray("hashtags");
        for (JsonElement t : tags) if (!allowed.contains(t)) return fail(422, "hashtag_is_invalid", t.getAsString());
        m.add("hashtags", tags);
        return Reply.json(m);
    }

    private Reply devices(Request r, String[] s) throws IOException {
        if (s.length < 2 || !s[1].equals("current") || s.length > 3) return null;
        String token = token(r);
        if (token == null || !tokens.containsKey(token)) return fail(401, "unauthorized", null);
        JsonObject device = devices.computeIfAbsent(token, t -> new JsonObject());
        if (s.length == 3) {
            if (!s[2].equals("push_token") || !r.method.equals("PUT")) return null;
            Map<String, String> form = new LinkedHashMap<>();
            Request.parse(r.body(), form);
            if (form.get("token") == null || form.get("token").isEmpty()) return fail(422, "token_is_missing", null);
            device.addProperty("push_token", form.get("token"));
            if (form.get("uid") != null) device.addProperty("uid", form.get("uid"));
            return Reply.json(device);
        }
        switch (r.method) {
            case "PUT":
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body()).getAsJsonObject().entrySet()) device.add(e.getKey(), e.getValue());
                return Reply.json(device);
            case "GET":
                return Reply.json(device);
            case "DELETE":
                tokens.remove(token);
                devices.remove(token);
                return new Reply(204, "application/json", new byte[0]);
            default:
                return null;
        }
    }

    private JsonArray newestFirst(List<Msg> ascending, Long user) {
        JsonArray out = new JsonArray();
        for (int i = ascending.size() - 1; i >= 0; i--) out.add(toJson(ascending.get(i), user));
        return out;
    }

    /** A message as the app's entity.Post / ContentMessage reads it, seen by the given user (or nobody). */
    private JsonObject toJson(Msg m, Long user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("channel_id", m.channelId);
        o.addProperty("counted_serial", m.serial);
        o.addProperty("type", m.type);
        o.addProperty("created_at", m.createdAt);
        o.addProperty("status", "sent");
        o.addProperty("username", m.username);
        o.addProperty("text", m.text);
        o.add("attachments", m.attachments);
        JsonObject a = m.articleId == null ? null : articles.byId(m.articleId);
        if (a != null) {
            JsonObject att = new JsonObject();
            for (String key : new String[]{"id", "url", "title", "image_url"}) att.add(key, a.get(key));
            o.add("article_attachment", att);
        }
        String videoId = videoId(m);
        if (videoId != null) o.addProperty("youtube_video_id", videoId);
        o.addProperty("instant_view", m.instantView);
        o.addProperty("video_duration", m.videoDuration);
        JsonArray tags = new JsonArray();
        m.hashtags.forEach(tags::add);
        o.add("hashtags", tags);
        o.addProperty("is_viewed", user != null && m.viewed.contains(user));
        o.addProperty("is_liked", user != null && m.likes.contains(user));
        o.addProperty("likes_count", m.likes.size());
        o.addProperty("is_disliked", user != null && m.dislikes.contains(user));
        o.addProperty("dislikes_count", m.dislikes.size());
        o.addProperty("is_bookmarked", user != null && m.bookmarks.contains(user));
        int comments = 0;
        if (m.commentsChannelId != null) for (Msg c : messages.values()) if (c.channelId == m.commentsChannelId) comments++;
        o.addProperty("comments_count", comments);
        return o;
    }

    private static String videoId(Msg m) {
        for (JsonElement e : m.attachments) {
            JsonObject a = e.getAsJsonObject();
            if (!"video_preview".equals(a.has("type") ? a.get("type").getAsString() : null) || !a.has("url")) continue;
            Matcher matcher = YOUTUBE.matcher(a.get("url").getAsString());
            if (matcher.find()) return matcher.group(1);
        }
        return null;
    }

    private JsonObject membership(long user, long channelId) {
        for (JsonObject m : memberships.values()) {
            if (m.get("user_id").getAsLong() == user && m.get("channel_id").getAsLong() == channelId) return m;
        }
        return null;
    }

    private static String token(Request r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return auth.substring("Bearer ".length()).trim();
    }

    /** The signed-in user, or null (no token, or one logged out). */
    private Long user(Request r) {
        String token = token(r);
        return token == null ? null : tokens.get(token);
    }

    /** {"errors": [key], "data": {"value": detail}} with the status. */
    static Reply fail(int status, String key, String detail) {
        JsonObject o = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(key);
        o.add("errors", errors);
        JsonObject data = new JsonObject();
        if (detail != null) data.addProperty("value", detail);
        o.add("data", data);
        return Reply.json(status, o);
    }
}
