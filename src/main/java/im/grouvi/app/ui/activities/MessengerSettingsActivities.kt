/*
 * Declares the settings and group-admin screens as bare AppActivity subclasses, each with a
 * companion start that builds its intent. Only the profile editor and the banned-user screen put
 * data in the intent, as JSON strings; the rest open with no extras.
 */
package im.grouvi.app.ui.activities

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import im.grouvi.app.core.toJsonString
import im.grouvi.app.entity.BannedGroupMember
import im.grouvi.app.entity.GroupChannel
import im.grouvi.app.entity.User

// Screens of the messenger-era settings hub and group admin. Their content was messenger-only;
// they stay plain screens that open where the hub starts them.

class EditProfileActivity : AppActivity() {
    companion object {
        /**
         * The Context only builds the Intent; the launch itself goes through the fragment.
         */
        fun start(context: Context, user: User, fragment: Fragment) =
            fragment.startActivity(Intent(context, EditProfileActivity::class.java).putExtra("user", user.toJsonString()))
    }
}

/** The messages that got a member blocked for spam. */
class BannedUserActivity : AppActivity() {
    companion object {
        /**
         * The channel and the member are both sent as JSON strings, under the keys channel and
         * member.
         */
        fun start(context: Context, channel: GroupChannel, member: BannedGroupMember) =
            context.startActivity(Intent(context, BannedUserActivity::class.java)
                .putExtra("channel", channel.toJsonString()).putExtra("member", member.toJsonString()))
    }
}

/**
 * From here on, each screen's start launches it from the given Context with an empty intent, so it
 * needs no arguments.
 */
class DevLogsActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, DevLogsActivity::class.java)) }
}

class SavedMessagesActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SavedMessagesActivity::class.java)) }
}

class SettingsAlertsSoundsActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SettingsAlertsSoundsActivity::class.java)) }
}

class SettingsAppSettingsActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SettingsAppSettingsActivity::class.java)) }
}

class SettingsChatMediaLinksActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SettingsChatMediaLinksActivity::class.java)) }
}

class SettingsPaymentAccountsActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SettingsPaymentAccountsActivity::class.java)) }
}

class SettingsPoweredByActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SettingsPoweredByActivity::class.java)) }
}

class SettingsPrivacyActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SettingsPrivacyActivity::class.java)) }
}

class SettingsSecurityActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SettingsSecurityActivity::class.java)) }
}

class SwitchLanguageActivity : AppActivity() {
    companion object { fun start(context: Context) = context.startActivity(Intent(context, SwitchLanguageActivity::class.java)) }
}
