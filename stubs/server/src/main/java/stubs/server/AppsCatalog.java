// Stand-in for the app's HTTP backends: the apps catalog that com.gardevia.appslist reads.
package stubs.server;

import com.google.gson.JsonObject;

/** GET /apps/android: {"apps":[{"id" (package name), "title", "description", "image", "url"}]}. */
final class AppsCatalog implements Handler {
    private final JsonObject apps = new JsonObject();

    AppsCatalog(JsonObject seed) {
        apps.add("apps", seed.getAsJsonArray("apps"));
    }

    @Override
    public Reply handle(Request r) {
        return r.method.equals("GET") && r.path.equals("/apps/android") ? Reply.json(apps) : null;
    }
}
