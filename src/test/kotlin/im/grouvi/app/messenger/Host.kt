package im.grouvi.app.messenger

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import im.grouvi.app.GsonFactory
import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.entity.AuthData
import im.grouvi.app.entity.GroupChannel
import im.grouvi.app.entity.User
import org.robolectric.Robolectric

/** A plain screen holding one list, as the chat-era screens hosted these adapters. */
class HostActivity : AppCompatActivity() {
    lateinit var list: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.LightAppTheme)
        super.onCreate(savedInstanceState)
        list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context) }
        setContentView(list)
    }

    inline fun <reified VM : ViewModel> viewModel(): VM = ViewModelProviders.of(this).get(VM::class.java)

    /** Shows the adapter and redraws it on each of the view model's events, as a screen does. */
    fun show(adapter: RecyclerView.Adapter<*>, vararg events: LiveData<*>) {
        list.adapter = adapter
        @Suppress("UNCHECKED_CAST")
        events.forEach { (it as LiveData<Any?>).observe(this, Observer { adapter.notifyDataSetChanged() }) }
    }

    /** The last value the event gave. */
    fun <T> last(event: LiveData<T>): () -> T? {
        var value: T? = null
        event.observe(this, Observer { value = it })
        return { value }
    }
}

fun host(): HostActivity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

/** Lays the list out and gives its rows. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The visible texts of a view and its children. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

fun RecyclerView.row(text: String): View = rows().first { v -> v.texts().any { it.contains(text) } }

const val READER = """{"id": 1, "full_name": "Alex Reader"}"""
const val EDITOR = """{"id": 2, "full_name": "Sam Editor", "app_role": "owner", "new_devices_count": 1}"""

/** Logs in as a user of messenger-seed.json, or out with null. */
fun signIn(token: String?, user: String? = null) {
    Preferences.authData = token?.let { AuthData().apply { accessToken = it; deviceId = 1 } }
    Preferences.user = user?.let { GsonFactory.gson.fromJson(it, User::class.java) }
}

fun group(id: Long = 2) = GroupChannel().apply { this.id = id; title = "Android fans" }
