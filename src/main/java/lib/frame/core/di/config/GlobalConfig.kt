/*
 * Collects the network settings that ClientModule reads: values are set on a Builder, then build()
 * copies them into a read-only GlobalConfig.
 */
package lib.frame.core.di.config

import ResponseErrorListener
import common.http.base.interceptor.handler.InterceptHandler
import okhttp3.Interceptor

/**
 * 由各 ConfigNet 填写的全局网络配置。
 */
class GlobalConfig private constructor(builder: Builder) {
    /**
     * build() throws here when baseUrl was never set; every other field may stay null or empty.
     */
    val baseUrl: String = builder.baseUrl ?: throw IllegalStateException("baseUrl is required")
    val responseErrorListener: ResponseErrorListener? = builder.responseErrorListener
    val interceptors: List<Interceptor> = builder.interceptors
    val builderConfiguration: ClientModule.BuilderConfiguration? = builder.builderConfiguration
    val handler: InterceptHandler? = builder.handler

    class Builder {
        internal var baseUrl: String? = null
        internal var responseErrorListener: ResponseErrorListener? = null
        internal val interceptors = ArrayList<Interceptor>()
        internal var builderConfiguration: ClientModule.BuilderConfiguration? = null
        internal var handler: InterceptHandler? = null

        /**
         * Each setter returns the builder for chaining, and a later call replaces the earlier
         * value.
         */
        fun baseUrl(url: String) = apply { baseUrl = url }
        fun responseErrorListener(listener: ResponseErrorListener) = apply { responseErrorListener = listener }
        /**
         * Appends, so adding the same interceptor twice keeps both, and ClientModule adds them in
         * this order after its own.
         */
        fun addInterceptor(interceptor: Interceptor) = apply { interceptors.add(interceptor) }
        fun builderConfiguration(configuration: ClientModule.BuilderConfiguration) = apply { builderConfiguration = configuration }
        /**
         * Stored as handler; when it is set, ClientModule wraps every call with it.
         */
        fun globalHttpHandler(handler: InterceptHandler) = apply { this.handler = handler }
        fun build() = GlobalConfig(this)
    }
}
