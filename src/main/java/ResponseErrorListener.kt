/*
 * Logs Rx errors that no subscriber handled as a warning, with the stack trace.
 */
import android.content.Context
import android.util.Log

/**
 * 未被订阅者处理的 Rx 错误统一到这里。
 */
class ResponseErrorListener {
    fun handleResponseError(context: Context, t: Throwable) {
        Log.w("ResponseErrorListener", "unhandled error", t)
    }
}
