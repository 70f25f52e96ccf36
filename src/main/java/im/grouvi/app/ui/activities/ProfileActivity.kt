/*
 * Builds a profile screen in code from a User passed as a JSON extra. With no user it still opens,
 * showing the avatar placeholder and empty texts.
 */
package im.grouvi.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.LinearLayout
import android.widget.TextView
import im.grouvi.app.GsonFactory
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.User
import im.grouvi.app.ui.extensions.UserAvatarView

/**
 * A user's public profile: avatar, name and description.
 */
class ProfileActivity : AppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = intent.getStringExtra(KEY_USER)?.let { GsonFactory.gson.fromJson(it, User::class.java) }
        // 96 dp converted to pixels: at density 2 this is 192 px, and the padding, a quarter of
        // it, is 48 px.
        val size = (96 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(size / 4, size / 4, size / 4, size / 4) }
        content.addView(UserAvatarView(this).apply { user?.let { load(it) } ?: showPlaceHolder() }, LinearLayout.LayoutParams(size, size))
        content.addView(TextView(this).apply { text = user?.fullName; textSize = 20f })
        // The description is shown when present; otherwise the last-seen text is shown.
        content.addView(TextView(this).apply { text = user?.description ?: user?.lastSeenString })
        setContentView(content)
        title = user?.fullName
    }

    companion object {
        private const val KEY_USER = "user"

        fun start(context: Context, user: User?, source: Any? = null, fragment: Fragment? = null) {
            val intent = Intent(context, ProfileActivity::class.java).putExtra(KEY_USER, user?.toJsonString())
            // A given fragment launches the screen; otherwise the context does.
            fragment?.startActivity(intent) ?: context.startActivity(intent)
        }
    }
}
