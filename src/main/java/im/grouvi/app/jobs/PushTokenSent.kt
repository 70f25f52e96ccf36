/*
 * Logs the outcome of a Completable through App's logger.
 */
package im.grouvi.app.jobs

import im.grouvi.app.App
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

/**
 * Logs the answer to sending the push token.
 */
object PushTokenSent : CompletableObserver {
    /**
     * No Disposable is kept, so a subscription cannot be cancelled from here.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {
        App.logd("FCM token sent")
    }

    override fun onError(e: Throwable) {
        App.loge("FCM token not sent: ${e.message}")
    }
}
