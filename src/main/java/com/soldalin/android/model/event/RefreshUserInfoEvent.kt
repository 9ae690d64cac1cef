/*
 * Holds a private flag, false by default, that is read through isNeedRefresh.
 */
package com.soldalin.android.model.event

class RefreshUserInfoEvent(private val isRefresh: Boolean = false) {
    fun isNeedRefresh() = isRefresh
}
