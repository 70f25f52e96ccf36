/*
 * Top-level wrappers that take the source as the first argument and forward to the receiver-style
 * subscribeAsync and subscribeInBackground overloads, plus two Completable helpers that subscribe
 * on the io scheduler. The wrappers add no behaviour beyond choosing an overload.
 */
package im.grouvi.app.core

import android.util.Log
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription

// Call forms of the Extensions.kt helpers that take the source as the first argument, and the
// Completable background helpers.

fun <T> subscribeAsync(
    observable: Observable<T>,
    compositeSubscription: CompositeSubscription,
    onNext: (T) -> Unit
): Subscription = observable.subscribeAsync(compositeSubscription, onNext)

fun <T> subscribeAsync(
    observable: io.reactivex.Observable<T>,
    disposables: CompositeDisposable,
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit
): Disposable = observable.subscribeAsync(disposables, onNext, onError, onComplete)

fun <T> subscribeAsync(
    flowable: Flowable<T>,
    disposables: CompositeDisposable,
    subscriber: DisposableSubscriber<T>
) = flowable.subscribeAsync(disposables, subscriber)

/**
 * Without disposables the subscription lives until the stream ends.
 */
fun <T> subscribeAsync(
    flowable: Flowable<T>,
    disposables: CompositeDisposable? = null,
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    // A null disposables selects the overload without a container; both branches pass on the same,
    // possibly null, callbacks.
    if (disposables != null) {
        flowable.subscribeAsync(disposables, onNext, onError, onComplete)
    } else {
        flowable.subscribeAsync(onNext, onError, onComplete)
    }
}

fun <T> subscribeInBackground(flowable: Flowable<T>) = flowable.subscribeInBackground()

/**
 * Callbacks run on an io thread.
 */
fun Completable.subscribeInBackground(
    onDone: (() -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null
): Disposable = this
    .subscribeOn(Schedulers.io())
    .subscribe({ onDone?.invoke() }, {
        // The error consumer is always supplied, so even with a null onError the error is consumed
        // and logged here instead of going to RxJava's global error handler.
        Log.e("EXTENSIONS", "subscribeInBackground error: ", it)
        onError?.invoke(it)
    })

/**
 * Only subscribeOn is applied, so the observer's callbacks also run on an io thread, not on the
 * caller's thread.
 */
fun Completable.subscribeInBackground(observer: CompletableObserver) =
    this.subscribeOn(Schedulers.io()).subscribe(observer)
