package im.grouvi.app.viewmodels

import im.grouvi.app.AppSession
import im.grouvi.app.core.Preferences
import im.grouvi.app.core.SoftUpdateManager
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.User
import im.grouvi.app.ui.SingleLiveEvent

/**
 * The messenger-era settings hub: login state, the user's rows and the screens they open.
 */
class SettingsViewModel : BaseViewModel() {

    /** The reader has no chat screens, so the chat rows stay hidden. */
    val isChatsEnabled = false

    val userUpdatedLiveEvent = SingleLiveEvent<User?>()
    val softUpdateLiveEvent = SingleLiveEvent<Unit>()
    // No source in the tree offers a wallet any more; nothing fires this.
    val openWalletLiveEvent = SingleLiveEvent<Unit>()
    val openSavesChannel = SingleLiveEvent<Unit>()
    val openPrivacyLiveEvent = SingleLiveEvent<Unit>()
    val openSecurityLiveEvent = SingleLiveEvent<Unit>()
    val openNotificationsLiveEvent = SingleLiveEvent<Unit>()

    fun init() {
        if (inited) return
        inited = true
        AppSession.userPublishSubject.subscribeAsync(subscriptions, { userUpdatedLiveEvent.value = it })
        SoftUpdateManager.sync()
        AppSession.newerVersionAvailable = Preferences.newerVersion != null
        if (AppSession.newerVersionAvailable) softUpdateLiveEvent.call()
    }

    fun onLoginButtonClick() = loginLiveEvent.call()

    fun onMySavesClick() = performInLoggedInState { openSavesChannel.call() }

    fun onNotificationsItemClick() = performInLoggedInState { openNotificationsLiveEvent.call() }

    fun onPrivacyItemClick() = performInLoggedInState { openPrivacyLiveEvent.call() }

    fun onSecurityItemClick() = performInLoggedInState { openSecurityLiveEvent.call() }
}
