package im.grouvi.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The stand-in server on a loopback port chosen at the first start and kept for the JVM; the app is pointed at it. */
object TestBackend {
    private var server: StubServer? = null
    private var port = 0

    fun start() {
        if (server != null) return
        server = StubServer(port).also { it.start() }
        val url = server!!.url()
        port = url.substringAfterLast(':').toInt()
        System.setProperty("grouvi.server", url)
    }

    /** Stops the server: requests fail to connect until [start] brings it back on the same port. */
    fun stop() {
        server?.stop()
        server = null
    }
}

/** Runs the main looper until [done] holds; network and Rx io work need real time to finish. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}
