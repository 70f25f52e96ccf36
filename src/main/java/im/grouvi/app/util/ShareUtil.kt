/*
 * Builds intents for sharing a post, recommending the app, opening a developer's store page and
 * starting feedback email, and launches them from the given activity. sharePost and shareApp both
 * build their intent with the private shareIntent helper and wrap it in a system chooser. shareApp
 * uses startActivityForResult, so the caller's onActivityResult receives the requestCode. Methods
 * that take a nullable activity do nothing when it is null. contactUs returns whether it actually
 * launched a mail chooser.
 */
package im.grouvi.app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import im.grouvi.app.R
import im.grouvi.app.main.model.post.Post

object ShareUtil {

    /**
     * Default id that openDevPage puts into both the market URI and the web store URI.
     */
    private const val MAIN_DEV_ID = "YOUR_DEVELOPER_ID"
    private val CONTACT_MAILS = arrayOf("feedback@mail.example")
    /**
     * Appended to the text of both sharePost and shareApp.
     */
    const val SHARE_LINK = "https://share.example/app"

    fun sharePost(activity: Activity, post: Post) {
        // The " >>" and newline put the URL on its own line; title "Cats" gives "Cats >>\n", then
        // the url, a blank line, the via line and SHARE_LINK.
        val title = post.title + " >>\n"
        // The subject is empty; all of the content travels in the text extra.
        val shareIntent = shareIntent(
            "",
            title + post.url + "\n\n" +
                "via Sample app:\n" + SHARE_LINK
        )
        activity.startActivity(
            Intent.createChooser(
                shareIntent,
                activity.getString(R.string.share_via)
            )
        )
    }

    /**
     * ACTION_SEND with type text/plain lets any app that accepts plain text appear in the chooser.
     */
    private fun shareIntent(subject: String, text: String): Intent =
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }

    /**
     * The result comes back to the activity's onActivityResult with requestCode, which is 123
     * unless given.
     */
    fun shareApp(activity: Activity?, requestCode: Int = 123) {
        activity?.let {
            val text = StringBuilder()
                .append("\nI think you'll love this app:\n")
                .append(SHARE_LINK + "\n")
                .toString()
            val shareIntent = shareIntent(
                activity.getString(R.string.app_name),
                text
            )
            activity.startActivityForResult(
                Intent.createChooser(
                    shareIntent,
                    activity.getString(R.string.share_via)
                ),
                requestCode
            )
        }
    }

    /**
     * Tries the market scheme first; if no app handles it, ActivityNotFoundException falls through
     * to the web store page with the same id.
     */
    fun openDevPage(activity: Activity?, devID: String = MAIN_DEV_ID) {
        activity?.run {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://developer?id=$devID")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                activity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=$devID")
                    )
                )
            }
        }
    }

    /**
     * Returns true only after an app resolves the intent and the chooser starts; a null activity
     * or any exception leaves it false.
     */
    fun contactUs(activity: Activity?): Boolean {
        var succeed = false

        if (activity != null) {
            try {
                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                    // A bare mailto URI limits ACTION_SENDTO to email apps; the recipients come
                    // from the EXTRA_EMAIL array.
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, CONTACT_MAILS)
                    putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Android " + activity.getString(R.string.app_name) + " Feedback"
                    )
                }
                // Checking resolveActivity first avoids the exception startActivity would throw
                // when no mail app is installed.
                if (emailIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(Intent.createChooser(emailIntent, "Send email..."))
                    succeed = true
                }
            } catch (e: Exception) {
            }
        }

        return succeed
    }

}
