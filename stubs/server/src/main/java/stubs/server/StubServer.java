// Stand-in for the app's HTTP backends: one loopback server, the original host as first path segment.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app maps a base URL {@code scheme://HOST/path/} to {@code <server>/HOST/path/}
 * (ServerUrl.kt), so {@code /HOST/rest} goes to the handlers routed for HOST, in the order
 * routed, until one answers. Retrofit resolves a path that starts with "/" from the root and
 * drops {@code /HOST}: a first segment that is no routed host is offered to every handler whole.
 */
public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, List<Handler>> hosts = new LinkedHashMap<>();
    private boolean log;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);

        JsonObject seed = loadSeed(url());
        PublisherApi publisher = new PublisherApi(seed);
        route("posts.example", publisher);
        route("api.example", publisher);
        route("articles.api.example", publisher);
        route("videos.api.example", publisher);
        route("catalog.example", new AppsCatalog(seed));
        route("img", new Images());
        ArticlesApi articles = new ArticlesApi(url());
        route("articles.example", articles);
        route("messenger.example", new MessengerApi(url(), articles));
        route("preview.example", new LinkPreviewApi(url(), articles));
    }

    /** Adds a handler for an original host; handlers of one host are asked in this order. */
    public void route(String host, Handler handler) {
        hosts.computeIfAbsent(host, h -> new ArrayList<>()).add(handler);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String url() {
        InetSocketAddress a = http.getAddress();
        String host = a.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + a.getPort();
    }

    /** The seed data, with {server} replaced by this server's URL (images are served here). */
    private static JsonObject loadSeed(String url) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{server}", url)).getAsJsonObject();
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawPath();
            int cut = raw.indexOf('/', 1);
            String first = cut < 0 ? raw.substring(1) : raw.substring(1, cut);
            List<Handler> own = hosts.get(first);
            if (own != null) {
                reply = offer(own, new Request(ex, cut < 0 ? "/" : raw.substring(cut)));
            } else {
                LinkedHashSet<Handler> all = new LinkedHashSet<>();
                hosts.values().forEach(all::addAll);
                reply = offer(all, new Request(ex, raw));
            }
            if (reply == null) reply = Reply.error(404, "not found");
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply offer(Iterable<Handler> handlers, Request request) throws IOException {
        for (Handler h : handlers) {
            Reply r = h.handle(request);
            if (r != null) return r;
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.log = true;
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub server at " + server.url());
    }
}
