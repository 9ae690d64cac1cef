/*
 * Wraps subscribeApi in function form; errors that are not ErrorThrowable reach error as code
 * -90000 with the throwable's text.
 */
package app.network.error

import app.common.base.network.error.subscribeApi
import com.norrovex.core.net.exception.ErrorThrowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 订阅接口结果（subscribeApi 的另一种写法）
 */
object RxUtils {
    fun <T> subscribe(observable: Observable<T>, error: (ErrorThrowable) -> Unit, consumer: (T) -> Unit): Disposable =
        observable.subscribeApi(error, consumer)
}
