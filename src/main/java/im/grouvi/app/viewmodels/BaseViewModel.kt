/*
 * Base view model that ties RxJava subscriptions to the model's lifetime and emits login prompts
 * and toolbar subtitle state through single-shot live events. On construction it subscribes to the
 * network and socket state subjects. When the network comes online it calls the
 * onConnectionRestored hook, and socket state changes recompute the subtitle. Everything
 * subscribed through the subscribe helpers goes into one CompositeSubscription, which onCleared
 * releases along with disposables.
 */
package im.grouvi.app.viewmodels

import android.arch.lifecycle.ViewModel
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import im.grouvi.app.App
import im.grouvi.app.AppSession
import im.grouvi.app.R
import im.grouvi.app.core.subscribeAsync
import im.grouvi.app.core.mqtt.SocketManager
import im.grouvi.app.managers.NetworkManager
import im.grouvi.app.ui.SingleLiveEvent

import io.reactivex.disposables.CompositeDisposable

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

abstract class BaseViewModel : ViewModel() {

    protected var inited = false
    /**
     * Unsubscribed once in onCleared; after that, CompositeSubscription unsubscribes anything
     * added to it immediately.
     */
    protected val subscriptions = CompositeSubscription()
    // RxJava 2+
    val disposables = CompositeDisposable()

    val loginLiveEvent = SingleLiveEvent<Unit>()

    /**
     * Holds the subtitle text and a flag that is true only while waiting for the network.
     */
    val toolbarSubtitleLiveEvent = SingleLiveEvent<Pair<String, Boolean>>()

    init {
        NetworkManager.stateSubject.also {
            subscribe(it, Action1 { isOnline ->
                if (isOnline) {
                    onConnectionRestored()
                }
            })
        }
        SocketManager.stateSubject.subscribeAsync(subscriptions, {
            syncToolbarState()
        })
        // Sets the subtitle right away instead of waiting for the first socket emission.
        syncToolbarState()
    }

    /**
     * Runs action only when the session is logged in; otherwise fires loginLiveEvent so the view
     * can ask the user to log in.
     */
    protected fun performInLoggedInState(action: () -> Unit) {
        if (AppSession.isLoggedIn()) {
            action()
        } else {
            loginLiveEvent.call()
        }
    }

    /**
     * Subscribes on the io thread and delivers on the main thread. The returned Subscription is
     * also kept in subscriptions, so a caller may cancel it early.
     */
    fun <T> subscribe(observable: Observable<T>, subscriber: Subscriber<T>): Subscription =
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
            .let {
                subscriptions.add(it)
                it
            }

    fun <T> subscribe(observable: Observable<T>, onSuccessAction: Action1<T>) {
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccessAction)
            .let { subscriptions.add(it) }
    }

    /**
     * No schedulers are applied, so the observable runs and delivers on the calling thread.
     */
    fun <T> subscribeSync(observable: Observable<T>, onSuccessAction: Action1<T>) {
        observable.subscribe(onSuccessAction).let { subscriptions.add(it) }
    }

    fun copyTextToClipboard(text: String?) {
        val clipboard =
            App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.primaryClip = ClipData.newPlainText("text", text)
    }

    override fun onCleared() {
        super.onCleared()

        subscriptions.unsubscribe()
        disposables.clear()
    }

    /**
     * Logged in with the socket disconnected gives (waiting text, true); logged out or connected
     * gives ("", false).
     */
    private fun syncToolbarState() {
        if (AppSession.isLoggedIn() && !SocketManager.isConnected()) {
            toolbarSubtitleLiveEvent.value =
                    Pair(App.s(R.string.main_waiting_for_network), true)
        } else {
            toolbarSubtitleLiveEvent.value = Pair("", false)
        }
    }

    /**
     * No-op by default; subclasses override it to react when the network comes back online.
     */
    protected open fun onConnectionRestored() {}

}
