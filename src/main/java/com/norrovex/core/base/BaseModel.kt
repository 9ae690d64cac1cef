package com.norrovex.core.base

import com.norrovex.core.app.AppContext
import retrofit2.Retrofit

/**
 * Model 基类：网络服务由 Application 创建的 Retrofit 提供。
 */
open class BaseModel {
    /**
     * Reads the Retrofit from AppContext on every call; nothing is cached here.
     */
    fun serviceManager(): Retrofit = AppContext.instance.retrofit
}
