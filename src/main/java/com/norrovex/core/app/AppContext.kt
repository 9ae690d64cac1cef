/*
 * Process-wide singleton holding the Application, a list of live activities ordered by most
 * recent, the Retrofit instance and the shared ConfigBuilder. init registers lifecycle callbacks
 * that add an activity when it is created, move it to the end when it resumes and drop it when it
 * is destroyed. As a result, getCurrentActivity returns the one most recently resumed or created.
 * init must run before context, getString or any activity lookup, and retrofit must be assigned
 * before it is read.
 */
package com.norrovex.core.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import app.config.base.inject.builder.options.ConfigBuilder
import com.norrovex.lib.storage.KeyValueStore
import retrofit2.Retrofit

/**
 * 全局上下文：Application、当前 Activity、配置与网络服务。
 */
class AppContext private constructor() {

    private lateinit var application: Application
    /**
     * Ordered from oldest to the one most recently resumed or created.
     */
    private val activities = ArrayList<Activity>()

    lateinit var retrofit: Retrofit

    val context: Context get() = application

    fun init(application: Application) {
        // A repeat call with the same application does nothing, so callbacks are not registered
        // twice; a different application registers another set.
        if (this::application.isInitialized && this.application === application) return
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { activities.add(activity) }
            override fun onActivityStarted(activity: Activity) {}
            // Removing first keeps each activity in the list once while moving it to the end.
            override fun onActivityResumed(activity: Activity) { activities.remove(activity); activities.add(activity) }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
        })
    }

    fun getString(@StringRes id: Int): String = application.getString(id)

    fun getResString(@StringRes id: Int): String = getString(id)

    fun getCurrentActivity(): Activity? = activities.lastOrNull()

    fun finishActivity(clazz: Class<*>) {
        // Matches the exact class only, not subclasses, and finishes every matching instance.
        activities.filter { it.javaClass == clazz }.forEach { it.finish() }
    }

    /** 用户同意隐私协议前不采集设备信息 */
    fun isDeviceInfoDisabled(): Boolean = KeyValueStore.getInstance().getBoolean("first_install", true)

    companion object {
        @get:JvmName("instanceValue")
        val instance: AppContext by lazy { AppContext() }

        @JvmStatic
        fun getInstance(): AppContext = instance

        private val config = ConfigBuilder()

        fun getConfig(): ConfigBuilder = config

        fun getResourceProvider(): AppContext = instance

        /** 网络服务的 Model，如 DataModel */
        @JvmStatic
        fun <M> createModel(clazz: Class<M>): M = clazz.newInstance()
    }
}
