/*
 * Static setters that assign ApiService's four dependency fields directly, with no checks, and
 * overwrite any earlier value; ApiServiceFactory.get() calls all four right after constructing an
 * instance. Retrofit and DataSource are stored as d.a values rather than resolved objects.
 */
package app.network;

import app.network.adapter.call.CallAdapterFactory;
import app.network.data.DataSource;
import retrofit2.Retrofit;

public final class ApiServiceInjector {
    public static void setCallAdapter(ApiService instance, CallAdapterFactory callAdapter) {
        instance.callAdapter = callAdapter;
    }

    public static void setInterceptor(ApiService instance, ApiConfig.ClientConfig interceptor) {
        instance.interceptor = interceptor;
    }

    public static void setRetrofit(ApiService instance, d.a<Retrofit> retrofit) {
        instance.retrofit = retrofit;
    }

    public static void setDataSource(ApiService instance, d.a<DataSource> dataSource) {
        instance.dataSource = dataSource;
    }
}
