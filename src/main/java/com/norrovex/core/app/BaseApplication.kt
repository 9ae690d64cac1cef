/*
 * Starts the app from the ConfigApp and ConfigNet implementations that ConfigLoader finds.
 * attachBaseContext loads the ConfigApp list, lets each one add AppLifecycles and forwards
 * attachBaseContext to them. onCreate initialises AppContext, lets each ConfigApp set options and
 * add activity and fragment callbacks, and registers those callbacks. It then builds Retrofit from
 * the ConfigNet settings, initialises ARouter and forwards onCreate to the AppLifecycles.
 * onTerminate is forwarded the same way.
 */
package com.norrovex.core.app

import ResponseErrorListener
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.util.ConfigLoader
import com.alibaba.android.arouter.launcher.ARouter
import com.norrovex.core.app.delegate.AppLifecycles
import io.reactivex.plugins.RxJavaPlugins
import lib.frame.core.di.config.ClientModule
import lib.frame.core.di.config.GlobalConfig

/**
 * 应用入口：读取 Manifest 中声明的 ConfigApp / ConfigNet，把生命周期转给各 AppLifecycles，
 * 创建网络服务并初始化 ARouter。
 */
class BaseApplication : Application() {

    private val appLifecycles = ArrayList<AppLifecycles>()
    private lateinit var configApps: List<ConfigApp>

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // configApps is set here and reused in onCreate, which relies on attachBaseContext having
        // run first.
        configApps = ConfigLoader(base).loadConfigApps()
        configApps.forEach { it.injectAppLifecycle(base, appLifecycles) }
        appLifecycles.forEach { it.attachBaseContext(base) }
    }

    override fun onCreate() {
        super.onCreate()
        // AppContext is ready before any ConfigApp runs, so options and callbacks can use it.
        AppContext.instance.init(this)
        val activityLifecycles = ArrayList<ActivityLifecycleCallbacks>()
        val fragmentLifecycles = ArrayList<FragmentManager.FragmentLifecycleCallbacks>()
        configApps.forEach {
            it.applyOptions(this, AppContext.getConfig())
            it.injectActivityLifecycle(this, activityLifecycles)
            it.injectFragmentLifecycle(this, fragmentLifecycles)
        }
        activityLifecycles.forEach { registerActivityLifecycleCallbacks(it) }
        // Fragment callbacks are attached to each FragmentActivity at creation and reach child
        // fragment managers too; an activity that is not a FragmentActivity gets none.
        if (fragmentLifecycles.isNotEmpty()) registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? FragmentActivity)?.supportFragmentManager?.let { fm ->
                    fragmentLifecycles.forEach { fm.registerFragmentLifecycleCallbacks(it, true) }
                }
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        val netBuilder = GlobalConfig.Builder()
        val configNets = ConfigLoader(this).loadConfigNets()
        configNets.forEach { it.configNet(this, netBuilder) }
        // With no ConfigNet, retrofit stays unassigned and no Rx error handler is installed.
        if (configNets.isNotEmpty()) {
            val config = netBuilder.build()
            AppContext.instance.retrofit = ClientModule.provideRetrofit(this, config)
            // Sends otherwise undeliverable Rx errors to the configured listener instead of
            // RxJava's default handling, which throws them.
            config.responseErrorListener?.let { listener ->
                RxJavaPlugins.setErrorHandler { listener.handleResponseError(this, it) }
            }
        }

        ARouter.init(this)
        // AppLifecycles receive onCreate last, after routing and networking are set up.
        appLifecycles.forEach { it.onCreate(this) }
    }

    override fun onTerminate() {
        super.onTerminate()
        appLifecycles.forEach { it.onTerminate(this) }
    }
}
