package app.network;

import app.model.ApiResponse;
import app.network.error.ApiException;
import app.network.error.ErrorHandlers;
import e.a.e0.n;
import e.a.o;
import e.a.t;
import e.a.u;

/**
 * Turns an ApiResponse whose isSuccess() is false into an ApiException error, maps every other
 * upstream error through ErrorHandlers, and then runs on the e.a.j0.a.b() scheduler while
 * delivering on e.a.b0.c.a.a().
 */
public class ResultCheckTransformer<T> implements u<ApiResponse<T>, ApiResponse<T>> {

    private ResultCheckTransformer() {
    }

    public static <T> ResultCheckTransformer<T> create() {
        return new ResultCheckTransformer<>();
    }

    @Override
    public t<ApiResponse<T>> apply(o<ApiResponse<T>> upstream) {
        // The order matters: the flatMap runs first, so the ApiException it raises reaches
        // ErrorHandlers, which passes it through unchanged.
        return upstream.flatMap(new ResultCheckFunction<>())
                .onErrorResumeNext(ErrorHandlers.create())
                .subscribeOn(e.a.j0.a.b())
                .observeOn(e.a.b0.c.a.a());
    }

    protected static class ResultCheckFunction<T> implements n<ApiResponse<T>, o<ApiResponse<T>>> {

        @Override
        public o<ApiResponse<T>> apply(ApiResponse<T> value) throws Exception {
            if (value.isSuccess()) {
                return o.just(value);
            }
            // The exception keeps the whole failed response.
            return o.<ApiResponse<T>>error(new ApiException(value));
        }
    }

}
