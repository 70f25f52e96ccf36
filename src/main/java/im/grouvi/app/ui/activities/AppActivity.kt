/*
 * Common base for the app's activities. It applies the saved locale and the day or night theme,
 * keeps a custom-tabs helper bound while the activity is visible, and ties Rx work to the
 * activity's lifetime. Work passed to subscribe runs on the io scheduler, delivers results on the
 * main thread, and is dropped in onDestroy. performWithPermission runs an action at once when the
 * permission is held, or stores it until onRequestPermissionsResult reports the outcome.
 * Subclasses can supply a view model whose login event opens the login screen, and a hook that
 * runs after the theme is set.
 */
package im.grouvi.app.ui.activities

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import im.grouvi.app.Constants
import im.grouvi.app.R
import im.grouvi.app.core.Preferences
import im.grouvi.app.helpers.LocaleHelper
import im.grouvi.app.helpers.LoginHelper
import im.grouvi.app.ui.dialogs.AlertDialogFragment
import im.grouvi.app.ui.extensions.customtabs.CustomTabActivityHelper
import im.grouvi.app.viewmodels.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

abstract class AppActivity : AppCompatActivity() {

    /**
     * Actions waiting on the one permission request in flight. A new request overwrites both, so
     * only the latest caller's actions run.
     */
    private var pendingRunnable: Runnable? = null
    private var pendingRunnableOnDeny: Runnable? = null

    protected lateinit var customTabActivityHelper: CustomTabActivityHelper
    /**
     * Holds RxJava 1 subscriptions, while disposables holds RxJava 2 ones, and both are released
     * in onDestroy.
     */
    val subscriptions: CompositeSubscription = CompositeSubscription()
    protected val disposables = CompositeDisposable()

    open fun getBaseViewModel(): BaseViewModel? = null

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the context before any resources load, so they resolve through LocaleHelper's
        // locale.
        super.attachBaseContext(if (newBase != null) LocaleHelper.onAttach(newBase) else newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Picks the dark or light theme from the saved night-mode preference.
        setTheme(if (Preferences.isPostsNightModeEnabled) R.style.DarkAppTheme else R.style.LightAppTheme)

        // Runs before the login observer and the custom-tabs helper are set up, so
        // customTabActivityHelper must not be used inside this hook.
        onPreCreate()

        // With this activity as lifecycle owner, events only arrive while it is started and stop
        // once it is destroyed.
        getBaseViewModel()?.loginLiveEvent?.observe(this, Observer<Unit> {
            LoginHelper.showLogin(this)
        })

        customTabActivityHelper = CustomTabActivityHelper()
    }

    protected open fun onPreCreate() {
    }

    override fun onStart() {
        super.onStart()
        // Binding here and unbinding in onStop keeps the custom-tabs service connection only while
        // the activity is visible.
        customTabActivityHelper.bindCustomTabsService(this)
    }

    override fun onStop() {
        super.onStop()
        customTabActivityHelper.unbindCustomTabsService(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After unsubscribe, the CompositeSubscription cancels anything added later, whereas clear
        // leaves disposables usable.
        subscriptions.unsubscribe()
        disposables.clear()
    }

    override fun onBackPressed() {
        hideSoftKeyboard()
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            Constants.REQUEST_CODE_PERMISSION -> {
                // Only the first result is checked, since each request here asks for exactly one
                // permission. An empty result array, which Android reports when the request is
                // interrupted, counts as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingRunnable?.run()
                } else {
                    if (pendingRunnableOnDeny != null) {
                        pendingRunnableOnDeny?.run()
                    } else {
                        // With no deny action stored, the user sees a generic message asking them
                        // to allow the permission.
                        AlertDialogFragment.newAlertMessage(R.string.you_need_to_allow_this_permission)
                                .show(supportFragmentManager, "alert_message")
                    }
                }
            }
        }
    }

    /**
     * The subscriber receives every event, including errors, on the main thread.
     */
    fun <T> subscribe(observable: rx.Observable<T>, subscriber: Subscriber<T>) {
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber))
    }

    fun <T> subscribe(observable: rx.Observable<T>, onSuccessAction: Action1<T>) {
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<T>() {
                    // Completion and errors are ignored, so only emitted values reach
                    // onSuccessAction.
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(t: T) {
                        onSuccessAction.call(t)
                    }
                }))
    }

    fun hideSoftKeyboard() {
        // Hides the keyboard for whichever view has focus. With nothing focused it does nothing,
        // and any exception is ignored.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
        } catch (e: Exception) {
        }
    }

    fun showSoftKeyboard() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // toggleSoftInput shows the keyboard when it is hidden, but hides it when it is
            // already shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT)
        } catch (e: Exception) {
        }
    }

    fun showSoftKeyboard(view: View) {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        } catch (e: Exception) {
        }
    }

    fun performWithPermission(permission: String, runnable: Runnable) {
        if (permissionNotGranted(permission)) {
            // The result arrives later in onRequestPermissionsResult, which then runs the stored
            // action.
            ActivityCompat.requestPermissions(this, arrayOf(permission), Constants.REQUEST_CODE_PERMISSION)
            pendingRunnable = runnable
            // Cleared so that a deny action from an earlier call does not run for this request.
            pendingRunnableOnDeny = null
        } else {
            runnable.run()
        }
    }

    fun performWithPermission(permission: String, onGrant: Runnable, onDeny: Runnable) {
        if (permissionNotGranted(permission)) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), Constants.REQUEST_CODE_PERMISSION)
            pendingRunnable = onGrant
            pendingRunnableOnDeny = onDeny
        } else {
            onGrant.run()
        }
    }

    fun permissionNotGranted(permission: String) =
            ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
}
