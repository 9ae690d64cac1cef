/*
 * Adjusts the shared Gson so that null fields are written as JSON null and maps with object keys
 * become arrays of key-value pairs.
 */
package com.soldalin.android.net

import android.content.Context
import com.google.gson.GsonBuilder
import lib.frame.core.di.config.ClientModule

class ClientBuilderConfigurer: ClientModule.BuilderConfiguration {

    override fun configBuilder(context: Context, builder: GsonBuilder) {
        builder.serializeNulls()
        builder.enableComplexMapKeySerialization()
    }


}
