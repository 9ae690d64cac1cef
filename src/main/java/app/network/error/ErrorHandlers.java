/*
 * Maps each error to an ErrorThrowable by exception type, taking the user-facing message from the
 * app's string resources. Unrecognised throwables keep their toString() text as the message.
 */
package app.network.error;

import com.lorlelor.xxzc.R;
import com.norrovex.core.app.AppContext;
import com.norrovex.core.net.exception.ErrorThrowable;
import com.google.gson.JsonParseException;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Maps stream errors to ErrorThrowable so subscribers only ever see that type.
 */
public class ErrorHandlers {

    public static <T> Function<Throwable, ? extends ObservableSource<? extends T>> create() {
        return thr -> {
            AppContext.Companion companion = AppContext.Companion;
            // The stack trace is printed only when the app config reports debug mode.
            if (companion.getConfig().isDebug()) thr.printStackTrace();
            // Branch order matters because the first match wins: an ErrorThrowable that arrives is
            // rethrown unchanged, and never gets wrapped again.
            if (thr instanceof JsonParseException) {
                return Observable.error(new ErrorThrowable(-1, thr.getMessage()));
            } else if (thr instanceof HttpException || thr instanceof ConnectException || thr instanceof SocketTimeoutException) {
                // HttpException, ConnectException and SocketTimeoutException all get code -1 and
                // the same server-unknown message, so the cause is not kept.
                return Observable.error(new ErrorThrowable(-1, companion.getResourceProvider().getString(R.string.error_server_unknown)));
            } else if (thr instanceof UnknownHostException) {
                // Gets its own code so callers can tell this case apart from the server-unknown
                // one.
                return Observable.error(new ErrorThrowable(-90001, companion.getResourceProvider().getString(R.string.error_no_network)));
            } else if (thr instanceof ErrorThrowable) {
                return Observable.error(thr);
            } else {
                // For example, new IllegalStateException("x") becomes ErrorThrowable(-90000,
                // "java.lang.IllegalStateException: x"); only a null throwable gets the
                // error_unknown string.
                String msg = (thr == null) ? companion.getResourceProvider().getString(R.string.error_unknown) : thr.toString();
                return Observable.error(new ErrorThrowable(-90000, msg));
            }
        };
    }
}
