/*
 * Wires the network stack: the base URL for ApiService's relative paths, the error listener, a
 * logging interceptor at level NONE, the global request interceptor, and ClientBuilderConfigurer's
 * Gson settings.
 */
package com.soldalin.android.net

import ResponseErrorListener
import android.content.Context
import com.soldalin.android.app.AppConstants
import lib.frame.core.di.config.GlobalConfig
import app.network.ConfigNet
import app.network.logging.LoggingInterceptor
import unnamed.RequestParamsInterceptor

class NetConfiguration: ConfigNet {

    override fun configNet(context: Context, builder: GlobalConfig.Builder) {
        builder.baseUrl(AppConstants.baseUrl)
        builder.responseErrorListener(ResponseErrorListener())
        val logging = LoggingInterceptor()
        logging.setLevel(LoggingInterceptor.Level.NONE)
        builder.addInterceptor(logging)
        builder.globalHttpHandler(RequestParamsInterceptor())
        // Hooks in ClientBuilderConfigurer so its null and map-key Gson rules apply to every
        // request and response.
        builder.builderConfiguration(ClientBuilderConfigurer())
    }

}
