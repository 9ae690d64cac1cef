/*
 * Builds a fresh ApiService each time get() runs and fills its four dependencies through
 * ApiServiceInjector, using the four f.a.a values captured at construction. Retrofit and
 * DataSource are passed through d.b.a.a, while the call adapter and client config are fetched with
 * get() during the build, so each new ApiService holds whatever those two return at that moment.
 */
package app.network;

import app.network.adapter.call.CallAdapterFactory;
import app.network.data.DataSource;
import retrofit2.Retrofit;

public final class ApiServiceFactory implements f.a.a {
    private final f.a.a<Retrofit> retrofit;

    private final f.a.a<DataSource> dataSource;

    private final f.a.a<CallAdapterFactory> callAdapter;

    private final f.a.a<ApiConfig.ClientConfig> interceptor;

    public ApiServiceFactory(f.a.a<Retrofit> retrofit,
                             f.a.a<DataSource> dataSource,
                             f.a.a<CallAdapterFactory> callAdapter,
                             f.a.a<ApiConfig.ClientConfig> interceptor) {
        this.retrofit = retrofit;
        this.dataSource = dataSource;
        this.callAdapter = callAdapter;
        this.interceptor = interceptor;
    }

    public static ApiServiceFactory create(f.a.a<Retrofit> retrofit,
                                           f.a.a<DataSource> dataSource,
                                           f.a.a<CallAdapterFactory> callAdapter,
                                           f.a.a<ApiConfig.ClientConfig> interceptor) {
        return new ApiServiceFactory(retrofit, dataSource, callAdapter, interceptor);
    }

    /**
     * Returns an ApiService with none of its four fields set; only get() goes on to fill them.
     */
    public static ApiService newInstance() {
        return new ApiService();
    }

    @Override
    public ApiService get() {
        ApiService instance = newInstance();
        ApiServiceInjector.setRetrofit(instance, d.b.a.a(retrofit));
        ApiServiceInjector.setDataSource(instance, d.b.a.a(dataSource));
        ApiServiceInjector.setCallAdapter(instance, callAdapter.get());
        ApiServiceInjector.setInterceptor(instance, interceptor.get());
        return instance;
    }
}
