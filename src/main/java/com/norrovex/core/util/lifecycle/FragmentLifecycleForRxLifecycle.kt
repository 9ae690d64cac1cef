/*
 * Forwards FragmentManager lifecycle callbacks to each fragment's own RxJava Subject as
 * FragmentEvent values, so fragments that implement FragmentLifecycleable can bind work to their
 * lifecycle. It keeps no state. Each callback first checks the fragment's type, ignores fragments
 * without the interface, and then emits the matching event. RxActivityLifecycleCallbacks registers
 * it recursively on each qualifying FragmentActivity, so nested fragments are covered too.
 */
package com.norrovex.core.util.lifecycle

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.subjects.Subject

class FragmentLifecycleForRxLifecycle : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Casts without checking, so callers must first test for FragmentLifecycleable, as every
     * callback below does; otherwise a ClassCastException is thrown.
     */
    private fun getLifecycleSubject(fragment: Fragment): Subject<FragmentEvent> {
        return (fragment as FragmentLifecycleable).getLifecycleSubject()
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.ATTACH)
        }
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.CREATE)
        }
    }

    /**
     * The subject is only sent DESTROY here and is never completed.
     */
    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.DESTROY)
        }
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.DETACH)
        }
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.PAUSE)
        }
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.RESUME)
        }
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.START)
        }
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.STOP)
        }
    }

    /**
     * CREATE_VIEW is emitted only for fragments whose view gets created, and DESTROY_VIEW below
     * pairs with it.
     */
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.CREATE_VIEW)
        }
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        if (f is FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.DESTROY_VIEW)
        }
    }
}
