// Stand-in for the app's HTTP backends: the link-preview API (LinkPreviewApiClient): an attachment made from a URL.
package stubs.server;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /attachments/generate?url=URL, in the app's Attachment shapes:
 * a YouTube URL gives {"type": "video_preview", "url" (canonical watch URL), "video_id", "title", "image_url"};
 * an image URL (.png, .jpg, .jpeg, .gif, .webp) {"type": "image_preview", "url", "title" (file name), "image_url" (the URL)};
 * a known article URL its title and image; any other http(s) URL a link preview titled from its
 * last path segment (or host), with a picture drawn by this server. Not http(s): 422.
 */
final class LinkPreviewApi implements Handler {
    private static final Pattern YOUTUBE = Pattern.compile("^(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/)|youtu\\.be/)([\\w-]{11})");
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|webp)$");

    private final String serverUrl;
    private final ArticlesApi articles;

    LinkPreviewApi(String serverUrl, ArticlesApi articles) {
        this.serverUrl = serverUrl;
        this.articles = articles;
    }

    @Override
    public Reply handle(Request r) {
        if (!r.method.equals("GET") || !r.path.equals("/attachments/generate")) return null;
        String url = r.query("url") == null ? "" : r.query("url").trim();
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return MessengerApi.fail(422, "url_is_invalid", url);
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (!(scheme.equals("http") || scheme.equals("https")) || uri.getHost() == null) return MessengerApi.fail(422, "url_is_invalid", url);

        JsonObject o = new JsonObject();
        Matcher youtube = YOUTUBE.matcher(url.replaceFirst("^[a-zA-Z]+://", ""));
        if (youtube.find()) {
            String id = youtube.group(1);
            o.addProperty("type", "video_preview");
            o.addProperty("url", "https://www.youtube.com/watch?v=" + id);
            o.addProperty("video_id", id);
            o.addProperty("title", "YouTube video " + id);
            o.addProperty("image_url", serverUrl + "/img/youtube-" + id + ".png");
            return Reply.json(o);
        }
        o.addProperty("type", "image_preview");
        o.addProperty("url", url);
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        JsonObject article = articles.byUrl(url);
        if (IMAGE.matcher(path).matches()) {
            o.addProperty("title", last);
            o.addProperty("image_url", url);
        } else if (article != null) {
            o.addProperty("title", article.get("title").getAsString());
            o.add("image_url", article.get("image_url"));
        } else {
            String words = last.isEmpty() ? uri.getHost() : last.replaceAll("\\.[a-z0-9]+$", "").replaceAll("[-_+]+", " ").trim();
            o.addProperty("title", words.isEmpty() ? uri.getHost() : Character.toUpperCase(words.charAt(0)) + words.substring(1));
            o.addProperty("image_url", serverUrl + "/img/link-" + (uri.getHost() + path).replaceAll("[^\\w.-]+", "-") + ".png");
        }
        return Reply.json(o);
    }
}
