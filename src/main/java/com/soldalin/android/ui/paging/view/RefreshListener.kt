/*
 * Callback that RefreshListView's swipe layout fires when the user pulls to refresh.
 */
package com.soldalin.android.ui.paging.view

interface RefreshListener {
    fun onRefresh()
}
