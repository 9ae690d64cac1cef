/*
 * Describes a paged list's view holder. init inflates the list into a ViewStub using the paging
 * options and wires the refresh listener. After that, view and recyclerView return the inflated
 * views, and setRefreshing toggles the refresh indicator.
 */
package com.soldalin.android.ui.paging.view

import android.content.Context
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.soldalin.android.ui.paging.PagingOptions

interface ListContainer {

    fun init(context: Context, config: PagingOptions, viewStub: ViewStub, listener: RefreshListener)

    fun setRefreshing(refreshing: Boolean)

    val view: View

    val recyclerView: RecyclerView
}
