/*
 * Contract for a screen that shows a search result entity and is handed API errors through
 * bindCallback.
 */
package com.soldalin.android.ui.home

import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.home.SearchEntity

interface SearchView : BaseView {
    fun showSearchResult(result: SearchEntity)
    fun bindCallback(data: ApiException)
}
