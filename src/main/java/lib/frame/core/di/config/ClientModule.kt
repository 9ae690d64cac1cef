/*
 * Builds the app's Retrofit from a GlobalConfig. An OkHttp client with 15-second connect and read
 * timeouts gets its interceptors, a Gson is tuned by the config's hook, and RxJava 2 calls
 * subscribe on the io scheduler. Every request passes through serverUrl first. The global handler
 * and the config's own interceptors are added after it, so they already see the rewritten address.
 */
package lib.frame.core.di.config

import android.content.Context
import com.google.gson.GsonBuilder
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 按 GlobalConfig 创建 OkHttp 与 Retrofit。
 */
object ClientModule {

    /** 配置 Gson */
    interface BuilderConfiguration {
        /**
         * Called once per provideRetrofit with a fresh GsonBuilder before create(), so whatever is
         * set here applies to every response the converter parses.
         */
        fun configBuilder(context: Context, builder: GsonBuilder)
    }

    /**
     * 服务器地址的设置：系统属性 app.server（如 http://127.0.0.1:8080）存在时，
     * 所有请求的 scheme、host 和端口换成它，路径不变；不设时用代码里的地址。
     */
    const val SERVER_PROPERTY = "app.server"

    /**
     * Keeps the request's path and query and swaps only the scheme, host and port. If the property
     * is missing or does not parse, or the url itself does not parse, the input comes back
     * unchanged. For example, with a property of scheme http and port 9000, an https request on
     * port 443 goes out as http on port 9000 with the same path.
     */
    fun serverUrl(url: String): String {
        val server = System.getProperty(SERVER_PROPERTY)?.let { HttpUrl.parse(it) } ?: return url
        val parsed = HttpUrl.parse(url) ?: return url
        return parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString()
    }

    fun provideRetrofit(context: Context, config: GlobalConfig): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // The property is read again for each call, so setting it later still redirects an
                // already built client.
                chain.proceed(request.newBuilder().url(serverUrl(request.url().toString())).build())
            }
        // The handler wraps the chain only when one is configured.
        config.handler?.let { handler ->
            client.addInterceptor { chain -> handle(handler, chain) }
        }
        config.interceptors.forEach { client.addInterceptor(it) }
        val gsonBuilder = GsonBuilder()
        config.builderConfiguration?.configBuilder(context, gsonBuilder)
        return Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .client(client.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .build()
    }

    /**
     * peekBody copies the whole body without consuming it, so the Response given to onResponse
     * still has a readable body.
     */
    private fun handle(handler: common.http.base.interceptor.handler.InterceptHandler, chain: Interceptor.Chain): Response {
        val response = chain.proceed(handler.onRequest(chain, chain.request()))
        val body = response.peekBody(Long.MAX_VALUE).string()
        return handler.onResponse(body, chain, response)
    }
}
