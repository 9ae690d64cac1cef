package app.network;

import lib.frame.core.model.ApiResponse;
import com.norrovex.core.net.exception.ErrorThrowable;
import app.network.error.ErrorHandlers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns an ApiResponse whose isSuccess() is false into an ErrorThrowable error, maps every other
 * upstream error through ErrorHandlers, and then runs on the Schedulers.io() scheduler while
 * delivering on AndroidSchedulers.mainThread().
 */
public class ResultCheckTransformer<T> implements ObservableTransformer<ApiResponse<T>, ApiResponse<T>> {

    private ResultCheckTransformer() {
    }

    public static <T> ResultCheckTransformer<T> create() {
        return new ResultCheckTransformer<>();
    }

    @Override
    public ObservableSource<ApiResponse<T>> apply(Observable<ApiResponse<T>> upstream) {
        // The order matters: the flatMap runs first, so the ErrorThrowable it raises reaches
        // ErrorHandlers, which passes it through unchanged.
        return upstream.flatMap(new ResultCheckFunction<>())
                .onErrorResumeNext(ErrorHandlers.create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    protected static class ResultCheckFunction<T> implements Function<ApiResponse<T>, Observable<ApiResponse<T>>> {

        @Override
        public Observable<ApiResponse<T>> apply(ApiResponse<T> value) throws Exception {
            if (value.isSuccess()) {
                return Observable.just(value);
            }
            // The exception keeps the whole failed response.
            return Observable.<ApiResponse<T>>error(new ErrorThrowable(value));
        }
    }

}
