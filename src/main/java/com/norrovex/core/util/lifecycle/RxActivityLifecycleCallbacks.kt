/*
 * Pushes Android activity lifecycle events into the Subject of each Activity that implements
 * ActivityLifecycleable, so RxJava streams can follow those events. Activities without the
 * interface are ignored. When a qualifying FragmentActivity is created, it also registers the
 * fragment callbacks on that activity's support FragmentManager, so fragment events reach their
 * own subjects. fragmentLifecycleProvider must be set before any such activity is created.
 */
package com.norrovex.core.util.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.subjects.Subject

class RxActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Activity和Fragment相匹配生命周期回调
     */
    @JvmField
    var fragmentLifecycleProvider: dagger.Lazy<FragmentLifecycleForRxLifecycle>? = null

    /**
     * 获取Activity的生命周期Subject
     */
    private fun getLifecycleSubject(activity: Activity): Subject<ActivityEvent> {
        return (activity as ActivityLifecycleable).getLifecycleSubject()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.CREATE)

            if (activity is FragmentActivity) {
                // Passing true makes the registration recursive, so child fragments also get
                // callbacks; registration happens once for each activity creation.
                val supportFragmentLifecycleCallbacks = fragmentLifecycleProvider
                activity.supportFragmentManager
                        .registerFragmentLifecycleCallbacks(supportFragmentLifecycleCallbacks!!.get(), true)
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity is ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.START)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.RESUME)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity is ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.PAUSE)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity is ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.STOP)
        }
    }

    /**
     * No ActivityEvent is emitted for state saving.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.DESTROY)
        }
    }
}
