/*
 * Holds the signed-in session in memory for the whole process: auth values and the user are read
 * through Preferences, while membership ids, chat targets, selected channels and hint flags live
 * only in this object. Setting user both persists it and emits it on userPublishSubject, so
 * subscribers see logins and logouts. Because this is a Kotlin object, its initializer runs on
 * first access and starts a membership channel sync then. logout clears persisted credentials and
 * the in-memory collections, then restarts the main screen as a new task.
 */
package im.grouvi.app

import android.util.LongSparseArray

import im.grouvi.app.backend.ApiClient
import im.grouvi.app.core.MembershipsManager
import im.grouvi.app.core.NotificationsManager
import im.grouvi.app.core.Preferences
import im.grouvi.app.core.mqtt.SocketManager
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.entity.User
import im.grouvi.app.helpers.CounterBadgeHelper
import im.grouvi.app.helpers.StateKeeper
import im.grouvi.app.jobs.Syncer
import im.grouvi.app.main.presentation.main.MainActivity
import im.grouvi.app.viewmodels.ChatTarget

import java.util.ArrayList
import java.util.HashSet

import okhttp3.OkHttpClient

import rx.Subscriber
import rx.subjects.PublishSubject

object AppSession {

    /**
     * Evaluated once, on first access of the object; later changes to Preferences.newerVersion do
     * not reach it unless it is assigned again.
     */
    var newerVersionAvailable = Preferences.newerVersion != null

    val accessToken: String?
        get() = Preferences.authData?.accessToken

    val deviceId: Long?
        get() = Preferences.authData?.deviceId

    var user: User?
        get() = Preferences.user
        set(value) {
            Preferences.user = value
            userPublishSubject.onNext(value)
        }
    /**
     * A PublishSubject delivers only to current subscribers, so late subscribers should read user
     * for the present value.
     */
    var userPublishSubject: PublishSubject<User?> = PublishSubject.create()
    var unregisteredUserUpdated: PublishSubject<User> = PublishSubject.create()
    var httpClient = OkHttpClient()

    fun isCurrentUserAppOwner(): Boolean = user?.appRole?.isOwner() ?: false
    fun isCurrentUserAppAdmin(): Boolean = user?.appRole?.isAdmin() ?: false
    fun isLoggedIn(): Boolean = user != null

    /**
     * Maps channel id to membership id; a missing key yields null, which makes isUserJoinedTo
     * false.
     */
    var membershipIds = LongSparseArray<Long>()
    fun getMembershipIdByChannelId(channelId: Long): Long? {
        return membershipIds[channelId]
    }

    fun isUserJoinedTo(channelId: Long): Boolean {
        return getMembershipIdByChannelId(channelId) != null
    }

    var chatTargets = LongSparseArray<ChatTarget>()
    var selectedChannelIds: List<Long> = ArrayList()
    /**
     * 0 means not yet known: the getter loads the persisted height, for example 840, and the
     * setter persists only a changed value, so setting 840 again skips the write.
     */
    var keyboardHeight: Int = 0
        get() {
            if (field == 0) {
                field = Preferences.keyboardHeight
            }
            return field
        }
        set(value) {
            if (field != value) {
                Preferences.keyboardHeight = value
            }
            field = value
        }

    /**
     * Runs on first access of AppSession, not at app start.
     */
    init {
        MembershipsManager.syncMembershipChannelIds()
    }

    var isKeepConnection: Boolean = false

    /**
     * logout runs on both completion and error, so the local session is cleared even when the
     * server call fails.
     */
    fun logoutWithResponse() {
        ApiClient.service.logoutDevice()
                .subscribeAsync(object : Subscriber<Any?>() {
                    override fun onNext(t: Any?) {}

                    override fun onCompleted() {
                        logout()
                    }

                    override fun onError(e: Throwable) {
                        logout()
                    }
                })
    }

    /**
     * Credentials are cleared before user is set to null, so subscribers notified of the null user
     * already see no auth data; the main screen is started last, after all state has been reset.
     */
    fun logout() {
        // Reset auth data
        Preferences.authData = null
        Preferences.membershipIdsToSync = setOf()
        user = null
        SocketManager.resetClient()
        Syncer.cleanDatabase()

        selectedChannelIds = ArrayList()
        membershipIds = LongSparseArray()

        NotificationsManager.clear()

        StateKeeper.reset()
        CounterBadgeHelper.setBadge(0)
        MainActivity.startAsNewTask(App.context)
    }

    /**
     * Kept only in memory, so every hint shows again after the process restarts.
     */
    private val subtitleHintShownChannelIds = HashSet<Long>()
    fun setSubtitleHintShown(channelId: Long) { subtitleHintShownChannelIds.add(channelId) }
    fun isSubtitleHintShown(channelId: Long): Boolean = subtitleHintShownChannelIds.contains(channelId)
}
