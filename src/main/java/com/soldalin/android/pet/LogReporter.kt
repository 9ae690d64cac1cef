/*
 * Builds one flat map of strings per event and hands it to j_2.c().addLog through a single, lazily
 * created instance. logEventWithPage and logPage both go through logEvent and use the class's
 * simple name as the page. logPage logs the event name "page" and passes its page string as the
 * value.
 */
package com.soldalin.android.pet

import com.aliyun.sls.android.sdk.j_2
import com.soldalin.android.util.DeviceInfo

/**
 * 事件与页面日志，上报到日志服务
 */
class LogReporter private constructor() {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LogReporter() }
    }

    fun logEvent(event: String, value: String?, page: String) {
        // A null value and a missing user uuid both become empty strings, so every map has the
        // same six keys; time is epoch milliseconds written as text.
        j_2.c().addLog(mapOf(
            "e" to event, "ev" to (value ?: ""), "page" to page,
            "uuid" to (UserSession.instance.userInfo?.uuid ?: ""), "channel" to DeviceInfo.channel,
            "time" to System.currentTimeMillis().toString()))
    }

    fun logEventWithPage(event: String, value: String?, page: Class<*>) = logEvent(event, value, page.simpleName)

    fun logPage(page: String, clazz: Class<*>) = logEvent("page", page, clazz.simpleName)
}
