/*
 * BaseApplication calls injectAppLifecycle during attachBaseContext, then applyOptions,
 * injectActivityLifecycle and injectFragmentLifecycle in that order for each implementation during
 * onCreate; each inject method adds to the list it receives.
 */
package com.norrovex.core.app

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.config.base.inject.builder.options.ConfigBuilder
import com.norrovex.core.app.delegate.AppLifecycles

/**
 * 应用配置，由 Manifest 的 meta-data（value="ConfigApp"）声明，ConfigLoader 读取。
 */
interface ConfigApp {
    fun applyOptions(context: Context, builder: ConfigBuilder)
    fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>)
    fun injectActivityLifecycle(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>)
    fun injectFragmentLifecycle(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>)
}
