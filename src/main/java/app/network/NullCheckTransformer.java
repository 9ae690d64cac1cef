/*
 * Wraps an Observable so each item passes through NullCheckFunction, any error is remapped by
 * ErrorHandlers, subscription happens on Schedulers.io() and items are delivered on the Android
 * main thread.
 */
package app.network;

import com.norrovex.core.net.exception.ErrorThrowable;
import app.network.error.ErrorHandlers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rejects null items with an ErrorThrowable and applies the same error mapping and threading as
 * ResultCheckTransformer.
 */
public class NullCheckTransformer<T> implements ObservableTransformer<T, T> {

    /**
     * Private so instances come only from create().
     */
    private NullCheckTransformer() {
    }

    public static <T> NullCheckTransformer<T> create() {
        return new NullCheckTransformer<T>();
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // onErrorResumeNext sits after flatMap, so the ErrorThrowable raised for a null item also
        // reaches ErrorHandlers, which re-emits it as is.
        return upstream.flatMap(new NullCheckFunction<T>())
                .onErrorResumeNext(ErrorHandlers.<T>create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    protected static class NullCheckFunction<T> implements Function<T, Observable<T>> {

        @Override
        public Observable<T> apply(T value) throws Exception {
            if (value != null) {
                return Observable.just(value);
            }
            // Code -1 is also the code ErrorHandlers gives parse and server failures, so
            // subscribers cannot tell these cases apart by code alone.
            return Observable.error(new ErrorThrowable(-1, ""));
        }
    }

}
