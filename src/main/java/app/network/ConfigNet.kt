/*
 * Implementations fill the shared network builder, which BaseApplication builds afterwards.
 */
package app.network

import android.content.Context
import lib.frame.core.di.config.GlobalConfig

/**
 * 网络配置，由 Manifest 的 meta-data（value="ConfigNet"）声明。
 */
interface ConfigNet {
    fun configNet(context: Context, builder: GlobalConfig.Builder)
}
