package im.grouvi.app.ui.activities

import android.arch.lifecycle.Observer
import android.os.Bundle

/**
 * A toolbar screen whose subtitle shows the connection state reported by its view model.
 */
abstract class SocketStateActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseViewModel()?.toolbarSubtitleLiveEvent?.observe(this, Observer {
            supportActionBar?.subtitle = it?.first?.takeIf { s -> s.isNotEmpty() }
        })
    }
}
