package im.grouvi.app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import im.grouvi.app.App
import rx.subjects.PublishSubject

/**
 * Tells when the app goes to the background (true) and comes back (false). It is first used from
 * a screen, so the app counts as in the foreground then; an activity started before that is not
 * tracked, and when it stops while a tracked one is on screen nothing is sent.
 */
object BackgroundManager {

    val subject: PublishSubject<Boolean> = PublishSubject.create()

    private val startedActivities = HashSet<Int>()
    private var inBackground = false

    init {
        App.instance.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities.add(System.identityHashCode(activity))
                if (inBackground) {
                    inBackground = false
                    subject.onNext(false)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities.remove(System.identityHashCode(activity))
                // A rotation stops the activity only to start it again at once.
                if (startedActivities.isEmpty() && !activity.isChangingConfigurations && !inBackground) {
                    inBackground = true
                    subject.onNext(true)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
