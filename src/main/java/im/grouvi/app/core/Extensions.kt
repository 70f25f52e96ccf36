/*
 * Provides Kotlin extension functions that subscribe RxJava 1 Observables and RxJava 2 Flowable,
 * Observable, Completable, Single and PublishSubject streams, mostly with upstream work on the IO
 * scheduler and callbacks on the Android main thread. Many overloads wrap optional lambdas in an
 * anonymous subscriber. When a CompositeSubscription or CompositeDisposable is passed, they add
 * the resulting handle to it, so the owner can cancel every stream in one call. Where an
 * onFinished lambda is offered, it runs after whichever of completion or error ends the stream.
 * Further helpers read nullable values from a Cursor by column name, convert objects through the
 * shared Gson instance, and install click listeners built on SingleClickListener.
 */
package im.grouvi.app.core

import android.database.Cursor
import android.util.Log
import android.view.View
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import im.grouvi.app.GsonFactory
import im.grouvi.app.ui.view.SingleClickListener
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread as MainThreadScheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers.io as IOScheduler
import io.reactivex.subjects.PublishSubject
import io.reactivex.subscribers.DisposableSubscriber
import java.lang.reflect.Type
import java.util.Date
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Runs the source on an IO thread, delivers to the subscriber on the main thread and also
 * unsubscribes on IO; the returned Subscription lets the caller cancel it.
 */
fun <T> Observable<T>.subscribeAsync(subscriber: Subscriber<T>): Subscription =
    this
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)


/**
 * Same chain as the single-subscriber overload, but the Subscription is stored in the composite
 * rather than returned, so it is cancelled when the composite is unsubscribed or cleared.
 */
fun <T> Observable<T>.subscribeAsync(
    compositeSubscription: CompositeSubscription,
    subscriber: Subscriber<T>
) {
    compositeSubscription.add(
        this
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    )
}

/**
 * onBackpressureBuffer sits before observeOn so that a source emitting faster than the main thread
 * consumes is buffered without bound, instead of overflowing observeOn's bounded queue. Every
 * lambda is optional; null ones are simply skipped.
 */
fun <T> Observable<T>.subscribeAsync(
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onCompleted: (() -> Unit)? = null,
    onFinished: (() -> Unit)? = null
): Subscription = this
    .onBackpressureBuffer()
    .subscribeOn(Schedulers.io())
    .unsubscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(object : Subscriber<T>() {
        override fun onNext(t: T) {
            onNext?.invoke(t)
        }

        // onFinished follows onCompleted here and onError below, so cleanup such as hiding a
        // progress view happens on success and on failure alike.
        override fun onCompleted() {
            onCompleted?.invoke()
            onFinished?.invoke()
        }

        // The error is logged even when no onError lambda is given, so failures are never fully
        // silent.
        override fun onError(throwable: Throwable) {
            Log.e("EXTENSIONS", "subscribeAsync error: ", throwable)
            onError?.invoke(throwable)
            onFinished?.invoke()
        }
    })

/**
 * Delegates to the lambda overload, registers the result in the composite and still returns it, so
 * one stream can be cancelled on its own without clearing the rest.
 */
fun <T> Observable<T>.subscribeAsync(
    compositeSubscription: CompositeSubscription,
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onCompleted: (() -> Unit)? = null,
    onFinished: (() -> Unit)? = null
): Subscription {
    val subscription = this.subscribeAsync(
        onCompleted = onCompleted,
        onError = onError,
        onNext = onNext,
        onFinished = onFinished
    )

    compositeSubscription.add(subscription)

    return subscription
}

/**
 * No observeOn: callbacks run on the thread the source emits on, an IO thread unless the source
 * switches, so they must not touch views.
 */
fun <T> Observable<T>.subscribeInBackground(
    compositeSubscription: CompositeSubscription,
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onCompleted: (() -> Unit)? = null,
    onFinished: (() -> Unit)? = null
) {
    compositeSubscription.add(
        this.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<T>() {
                override fun onNext(t: T) {
                    onNext?.invoke(t)
                }

                override fun onCompleted() {
                    onCompleted?.invoke()
                    onFinished?.invoke()
                }

                override fun onError(throwable: Throwable) {
                    Log.e("EXTENSIONS", "subscribeInBackground error: ", throwable)
                    onError?.invoke(throwable)
                    onFinished?.invoke()
                }
            })
    )
}

/**
 * Background variant without a composite; the caller owns the returned Subscription and must
 * cancel it.
 */
fun <T> Observable<T>.subscribeInBackground(
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onCompleted: (() -> Unit)? = null,
    onFinished: (() -> Unit)? = null
): Subscription =
    this.subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .subscribe(object : Subscriber<T>() {
            override fun onNext(t: T) {
                onNext?.invoke(t)
            }

            override fun onCompleted() {
                onCompleted?.invoke()
                onFinished?.invoke()
            }

            override fun onError(throwable: Throwable) {
                Log.e("EXTENSIONS", "subscribeInBackground error: ", throwable)
                onError?.invoke(throwable)
                onFinished?.invoke()
            }
        })

/**
 * The Subscription is discarded and only an onNext action is given, so an error reaching this
 * subscriber has no handler, which RxJava 1 reports as OnErrorNotImplementedException.
 */
fun <T> Observable<T>.subscribeInBackground(onNext: Action1<T>) {
    this.subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .subscribe(onNext)
}

/**
 * Runs the source only for its side effects; items are ignored and the Subscription is not kept.
 */
fun <T> Observable<T>.subscribeInBackground() {
    this.subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .subscribe()
}

/**
 * The composite parameter makes Kotlin pick this extension over the member subscribe overloads,
 * while the inner this.subscribe(Subscriber) call resolves to the member. No schedulers are
 * applied, so work and callbacks stay on the calling or emitting thread.
 */
fun <T> Observable<T>.subscribe(
    compositeSubscription: CompositeSubscription,
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onCompleted: (() -> Unit)? = null,
    onFinished: (() -> Unit)? = null
) {
    compositeSubscription.add(
        this.subscribe(object : Subscriber<T>() {
            override fun onNext(t: T) {
                onNext?.invoke(t)
            }

            override fun onCompleted() {
                onCompleted?.invoke()
                onFinished?.invoke()
            }

            override fun onError(throwable: Throwable) {
                Log.e("EXTENSIONS", "subscribe error: ", throwable)
                onError?.invoke(throwable)
                onFinished?.invoke()
            }
        })
    )
}

// RX2

fun <T> Flowable<T>.subscribeAsync(disposableSubscriber: DisposableSubscriber<T>): Disposable =
    this.subscribeOn(IOScheduler())
        .unsubscribeOn(IOScheduler())
        .observeOn(MainThreadScheduler())
        .subscribeWith(disposableSubscriber)

/**
 * The DisposableSubscriber is not returned or stored, so this stream runs until it terminates on
 * its own.
 */
fun <T> Flowable<T>.subscribeAsync(
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    this.subscribeOn(IOScheduler())
        .unsubscribeOn(IOScheduler())
        .observeOn(MainThreadScheduler())
        .subscribeWith(object : DisposableSubscriber<T>() {
            override fun onComplete() {
                onComplete?.invoke()
            }

            override fun onNext(t: T) {
                onNext?.invoke(t)
            }

            override fun onError(throwable: Throwable) {
                Log.e("EXTENSIONS", "subscribeAsync error: ", throwable)
                onError?.invoke(throwable)
            }
        })
}

/**
 * subscribeWith returns the same subscriber it was given, which is itself a Disposable, so adding
 * it to the composite lets the owner cancel it.
 */
fun <T> Flowable<T>.subscribeAsync(
    disposables: CompositeDisposable,
    disposableSubscriber: DisposableSubscriber<T>
) {
    disposables.add(
        this
            .subscribeOn(IOScheduler())
            .unsubscribeOn(IOScheduler())
            .observeOn(MainThreadScheduler())
            .subscribeWith(disposableSubscriber)
    )
}

/**
 * Unlike the other lambda overloads, errors are not logged here; onFinished runs after either
 * terminal event.
 */
fun <T> Flowable<T>.subscribeAsync(
    disposables: CompositeDisposable,
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    onFinished: (() -> Unit)? = null
): Disposable {
    val disposable = this
        .subscribeOn(IOScheduler())
        .unsubscribeOn(IOScheduler())
        .observeOn(MainThreadScheduler())
        .subscribeWith(object : DisposableSubscriber<T>() {
            override fun onNext(t: T) {
                onNext?.invoke(t)
            }

            override fun onError(throwable: Throwable) {
                onError?.invoke(throwable)
                onFinished?.invoke()
            }

            override fun onComplete() {
                onComplete?.invoke()
                onFinished?.invoke()
            }
        })

    disposables.add(disposable)

    return disposable
}

/**
 * An RxJava 2 Observable has no backpressure, so no buffering operator is needed. Because an error
 * lambda is always passed, errors never reach RxJava's global handler, even when onError is null.
 */
fun <T> io.reactivex.Observable<T>.subscribeAsync(
    disposables: CompositeDisposable,
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null,
    onFinished: (() -> Unit)? = null
): Disposable {
    val disposable = this
        .subscribeOn(IOScheduler())
        .unsubscribeOn(IOScheduler())
        .observeOn(MainThreadScheduler())
        .subscribe(
            {
                onNext?.invoke(it)
            },
            {
                onError?.invoke(it)
                onFinished?.invoke()
            },
            {
                onComplete?.invoke()
                onFinished?.invoke()
            }
        )

    disposables.add(disposable)

    return disposable
}

/**
 * Both callbacks are required; exactly one of them runs, once, on the main thread.
 */
fun Completable.subscribeAsync(
    disposables: CompositeDisposable,
    onComplete: () -> Unit,
    onError: (Throwable) -> Unit
): Disposable {
    val disposable = this
        .subscribeOn(IOScheduler())
        .unsubscribeOn(IOScheduler())
        .observeOn(MainThreadScheduler())
        .subscribe(
            { onComplete() },
            { onError(it) }
        )

    disposables.add(disposable)

    return disposable
}

/**
 * A Single ends with either one value or one error, so onSuccess and onError are mutually
 * exclusive.
 */
fun <T> Single<T>.subscribeAsync(
    disposables: CompositeDisposable,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit
): Disposable {
    val disposable = this
        .subscribeOn(IOScheduler())
        .unsubscribeOn(IOScheduler())
        .observeOn(MainThreadScheduler())
        .subscribe(
            { onSuccess(it) },
            { onError(it) }
        )

    disposables.add(disposable)

    return disposable
}

/**
 * A subject emits on whatever thread calls its onNext, so subscribeOn has little effect; observeOn
 * is what moves delivery to the main thread. Only onNext is supplied, so an error from the subject
 * goes to RxJava's global error handler.
 */
fun <T> PublishSubject<T>.subscribeAsync(
    disposables: CompositeDisposable,
    onNext: (T) -> Unit
): Disposable {
    val disposable = this
        .subscribeOn(IOScheduler())
        .unsubscribeOn(IOScheduler())
        .observeOn(MainThreadScheduler())
        .subscribe { onNext(it) }

    disposables.add(disposable)

    return disposable
}

/**
 * Neither observed on the main thread nor kept as a Disposable; callbacks run on the emitting
 * thread.
 */
fun <T> Flowable<T>.subscribeInBackground(
    onNext: ((T) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    this.subscribeOn(IOScheduler())
        .unsubscribeOn(IOScheduler())
        .subscribeWith(object : DisposableSubscriber<T>() {
            override fun onComplete() {
                onComplete?.invoke()
            }

            override fun onNext(t: T) {
                onNext?.invoke(t)
            }

            override fun onError(throwable: Throwable) {
                Log.e("EXTENSIONS", "subscribeInBackground error: ", throwable)
                onError?.invoke(throwable)
            }
        })
}

/**
 * getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name. SQL NULL
 * becomes null rather than the 0 that the index-based getter returns; that member call is chosen
 * because its parameter is an Int, not a String.
 */
fun Cursor.getInt(column: String): Int? {
    val columnIndex = this.getColumnIndexOrThrow(column)
    return if (this.isNull(columnIndex)) null else this.getInt(columnIndex)
}

fun Cursor.getLong(column: String): Long? {
    val columnIndex = this.getColumnIndexOrThrow(column)
    return if (this.isNull(columnIndex)) null else this.getLong(columnIndex)
}

fun Cursor.getFloat(column: String): Float? {
    val columnIndex = this.getColumnIndexOrThrow(column)
    return if (this.isNull(columnIndex)) null else this.getFloat(columnIndex)
}

/**
 * The column holds epoch milliseconds. Both NULL and 0 map to null, so a stored 0 means "no date",
 * while 1500 becomes Date(1500), 1.5 seconds after the epoch.
 */
fun Cursor.getDate(column: String): Date? {
    val columnIndex = this.getColumnIndexOrThrow(column)

    if (this.isNull(columnIndex)) return null

    val millis = this.getLong(columnIndex)
    return if (millis == 0L) null else Date(millis)
}

fun Cursor.getString(column: String): String? {
    val columnIndex = this.getColumnIndexOrThrow(column)
    return if (this.isNull(columnIndex)) null else this.getString(columnIndex)
}

/**
 * Any non-zero integer counts as true, e.g. 2 gives true, 0 gives false and NULL gives null.
 */
fun Cursor.getBoolean(column: String): Boolean? {
    val columnIndex = this.getColumnIndexOrThrow(column)
    return if (this.isNull(columnIndex)) null else this.getInt(columnIndex) != 0
}

/**
 * reified T lets the TypeToken keep full generic arguments, such as List<String> rather than an
 * erased List. A null receiver returns null without calling Gson, and a parse failure is printed
 * and also yields null.
 */
inline fun <reified T> String?.fromJson(): T? =
    this?.let {
        try {
            GsonFactory.getGson().fromJson<T>(
                this,
                object : TypeToken<T>() {}.type
            )
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }

/**
 * Same conversion from an already-parsed JSON tree, with the same null and failure handling.
 */
inline fun <reified T> JsonElement?.fromJson(): T? =
    this?.let {
        try {
            GsonFactory.getGson().fromJson(
                this,
                object : TypeToken<T>() {}.type
            )
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }

/**
 * Without a Type argument Gson serializes by the object's runtime class, so generic type arguments
 * of the value are not used.
 */
fun <T> T.toJsonString(): String? =
    try {
        GsonFactory.getGson().toJson(this)
    } catch (e: JsonParseException) {
        e.printStackTrace()
        null
    }

/**
 * Passing an explicit Type lets Gson serialize generic containers with their element types.
 */
fun <T> T.toJsonString(type: Type): String? =
    try {
        GsonFactory.getGson().toJson(this, type)
    } catch (e: JsonParseException) {
        e.printStackTrace()
        null
    }

/**
 * Makes a copy by serializing with the runtime class and parsing back as T; it returns null if
 * either step fails, so callers must handle a missing clone.
 */
inline fun <reified T> T.cloneUsingJson(): T? =
    this.toJsonString()?.let {
        try {
            GsonFactory.getGson().fromJson<T>(it, object : TypeToken<T>() {}.type)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }


/**
 * setOnClickListener replaces any listener already on the view; the lambda runs only when
 * SingleClickListener calls onSingleClick.
 */
fun View.setOnSingleClickListener(l: (View) -> Unit) {
    setOnClickListener(object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            l(v)
        }
    })
}

/**
 * Adapts an existing OnClickListener to the same SingleClickListener wrapper, forwarding the view
 * it receives.
 */
fun View.setOnSingleClickListener(l: View.OnClickListener) {
    setOnClickListener(object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            l.onClick(v)
        }
    })
}
