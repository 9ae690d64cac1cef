package com.soldalin.android.ui.home

import com.norrovex.core.base.BaseView
import com.soldalin.android.model.login.UserEntity

interface VipView : BaseView {
    /**
     * Packages in display order; the second one is preselected.
     */
    fun showVipRenewList(list: List<UserEntity.BaseInfo.VipConfig.AmountList.VipRenew>)
}
