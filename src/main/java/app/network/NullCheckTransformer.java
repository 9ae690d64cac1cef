package app.network;

import app.network.error.ApiException;
import app.network.error.ErrorHandlers;
import e.a.e0.n;
import e.a.o;
import e.a.t;
import e.a.u;

/**
 * Rejects null items with an ApiException and applies the same error mapping and threading as
 * ResultCheckTransformer.
 */
public class NullCheckTransformer<T> implements u<T, T> {

    private NullCheckTransformer() {
    }

    public static <T> NullCheckTransformer<T> create() {
        return new NullCheckTransformer<T>();
    }

    @Override
    public t<T> apply(o<T> upstream) {
        return upstream.flatMap(new NullCheckFunction<T>())
                .onErrorResumeNext(ErrorHandlers.<T>create())
                .subscribeOn(e.a.j0.a.b())
                .observeOn(e.a.b0.c.a.a());
    }

    protected static class NullCheckFunction<T> implements n<T, o<T>> {

        @Override
        public o<T> apply(T value) throws Exception {
            if (value != null) {
                return o.just(value);
            }
            // The code is -1 with an empty message, and ErrorHandlers passes it through as is.
            return o.error(new ApiException(-1, ""));
        }
    }

}
