package im.grouvi.app.main.data

import java.net.URI

/**
 * The one setting that points every backend base URL at another server: the system property
 * `grouvi.server` (e.g. `http://127.0.0.1:8080`, the stand-in server of stubs/). A base URL
 * `https://host/path/` then becomes `<server>/host/path/`. Unset, the code's own URLs are used.
 */
object ServerUrl {
    fun of(url: String): String {
        val server = System.getProperty("grouvi.server") ?: return url
        val uri = URI(url)
        return server.trimEnd('/') + "/" + uri.host + uri.rawPath.ifEmpty { "/" }
    }
}
