/*
 * Contract for a screen that displays one pet's detail info and receives API errors through
 * bindCallback.
 */
package com.soldalin.android.ui.home

import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.home.PetDetailInfo

interface PetDetailView : BaseView {
    fun showPetDetail(t: PetDetailInfo)
    fun bindCallback(data: ApiException)
}
