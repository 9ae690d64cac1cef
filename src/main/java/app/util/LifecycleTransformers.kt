/*
 * Builds a transformer that ends an Observable when its owning activity or fragment emits DESTROY.
 * The choice depends on whether the view implements the activity or the fragment lifecycle
 * interface.
 */
package app.util

import com.norrovex.core.util.lifecycle.ActivityLifecycleable
import com.norrovex.core.util.lifecycle.FragmentLifecycleable
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.ObservableTransformer

/**
 * 请求随页面销毁而结束
 */
object LifecycleTransformers {

    /**
     * Any other value, including null, gets a pass-through transformer, so the stream is not tied
     * to any lifecycle.
     */
    fun <T> bindUntilDestroyEvent(view: Any?): ObservableTransformer<T, T> = when (view) {
        is ActivityLifecycleable -> RxLifecycle.bindUntilEvent<T, ActivityEvent>(view.getLifecycleSubject(), ActivityEvent.DESTROY)
        is FragmentLifecycleable -> RxLifecycle.bindUntilEvent<T, FragmentEvent>(view.getLifecycleSubject(), FragmentEvent.DESTROY)
        else -> ObservableTransformer { it }
    }

    /**
     * Both aliases also bind to DESTROY, whatever state the page is in.
     */
    fun <T> bindLifecycle(view: Any?): ObservableTransformer<T, T> = bindUntilDestroyEvent(view)

    fun <T> bindToLifecycle(view: Any?): ObservableTransformer<T, T> = bindUntilDestroyEvent(view)
}
