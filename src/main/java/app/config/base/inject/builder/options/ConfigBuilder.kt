/*
 * Holds the debug flag; setEnabled returns the builder for chaining and isDebug reads the flag.
 */
package app.config.base.inject.builder.options

/**
 * ConfigApp.applyOptions 填写的应用配置；enabled 打开调试输出。
 */
class ConfigBuilder {
    private var enabled = false

    fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

    fun isDebug(): Boolean = enabled
}
