/*
 * Contract a home screen implements to receive home data, which may be null, or an API error.
 */
package com.soldalin.android.ui.home

import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.norrovex.core.base.BaseView

interface HomeView : BaseView{
    fun showHomeData(result: HomeData?)
    fun bindCallback(data: ApiException)
}
