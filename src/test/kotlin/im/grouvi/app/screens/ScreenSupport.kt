package im.grouvi.app.screens

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import im.grouvi.app.GsonFactory
import im.grouvi.app.core.Preferences
import im.grouvi.app.entity.AuthData
import im.grouvi.app.entity.User
import java.net.HttpURLConnection
import java.net.URL

/** A plain host for a fragment that no screen of the app holds yet. */
class FragmentHostActivity : AppCompatActivity() {
    fun show(fragment: Fragment) = supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
}

/** The reader (user 1) signed in, stored where the app keeps it. */
fun logIn() {
    Preferences.authData = AuthData().apply { accessToken = "reader-token"; deviceId = 1 }
    Preferences.user = GsonFactory.gson.fromJson("""{"id": 1, "full_name": "Alex Reader"}""", User::class.java)
}

/** A messenger request to the stand-in server as the reader; the answer's body. */
fun messenger(path: String, method: String = "GET", body: String? = null): String {
    val c = URL(System.getProperty("grouvi.server") + "/messenger.example/" + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    c.setRequestProperty("Authorization", "Bearer reader-token")
    if (body != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().use { it.readText() }
}

/** The first view under root showing exactly this text. */
fun View.textView(text: String): TextView? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).textView(text) }.firstOrNull()
    else -> null
}

/** The row of the list that holds this view. */
fun View.rowIn(list: ViewGroup): View = if (parent === list) this else (parent as View).rowIn(list)
