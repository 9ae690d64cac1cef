package app.common.base.network.error

import com.norrovex.core.net.exception.ErrorThrowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 订阅接口结果：错误统一为 ErrorThrowable（见 ErrorHandlers）
 */
fun <T> Observable<T>.subscribeApi(onError: (ErrorThrowable) -> Unit, onNext: (T) -> Unit): Disposable =
    subscribe({ onNext(it) }) { onError(it as? ErrorThrowable ?: ErrorThrowable(-90000, it.toString())) }
