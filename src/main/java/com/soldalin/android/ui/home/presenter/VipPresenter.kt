/*
 * Runs the membership purchase: plans come from the vip_config cached in UserSession, buyVip
 * creates an order and opens the payment screen, and queryOrder checks the order and then
 * refreshes the user. The pending order is kept between those two calls so the screen can read it
 * through currentOrder after returning from payment. It is cleared once the check succeeds.
 */
package com.soldalin.android.ui.home.presenter

import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import app.util.Toaster
import com.soldalin.android.model.home.BuyVipEntity
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.CommonPresenter
import com.soldalin.android.ui.home.VipView
import com.soldalin.android.util.Navigator
import com.soldalin.socialshare.model.PayParams

/**
 * 会员购买：套餐来自登录返回的 vip_config，下单（buyVip）后走微信支付，支付页返回后查询订单（checkOrderSuccess）
 */
class VipPresenter(view: VipView) : CommonPresenter<VipView>(view) {

    private var order: BuyVipEntity? = null

    fun currentOrder() = order

    fun loadVipList() {
        // Nothing is shown when no config or amount list is cached; otherwise the list always has
        // three entries in fixed order.
        UserSession.instance.vipConfig?.amountList?.let {
            mRootView.showVipRenewList(listOf(it.vipRenew1, it.vipRenew2, it.vipRenew3))
        }
    }

    fun buyVip(vipType: String, requestCode: Int) {
        mModel.buyVip(mapOf<String, Any>("type" to vipType))
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) {
                // A success without data stops here, leaving any earlier order in place.
                val entity = it.data ?: return@subscribeApi
                order = entity
                val payParams = PayParams().apply {
                    partnerId = entity.partnerId
                    prepayId = entity.prepayId
                    packageValue = entity.packageName
                    nonceStr = entity.nonceStr
                    timeStamp = entity.timestamp
                    sign = entity.sign
                    // The order number is carried in extra along with the payment fields.
                    extra = entity.orderNo
                }
                // Without a context no payment screen opens, though the order is already stored.
                Navigator.openWxPay(mRootView.getContext() ?: return@subscribeApi, payParams, requestCode)
            }
    }

    /**
     * 订单已支付时同步用户信息（会员状态）后回调 [onPaid]；未支付时服务端返回错误，提示其信息
     */
    fun queryOrder(orderNo: String, vipTitle: String, onPaid: () -> Unit) {
        // syncUserInfo runs only after the order check succeeds; a failed check skips it and shows
        // the error.
        mModel.checkOrderSuccess(mapOf<String, Any>("order_no" to orderNo))
            .flatMap { mModel.syncUserInfo() }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) {
                // Passes the session's existing gold2 as the second value, where
                // PetDetailPresenter passes the server's userInfo.gold.
                it.data?.let { info -> UserSession.instance.syncUserInfo(info, UserSession.instance.gold2) }
                order = null
                onPaid()
            }
    }

    fun reportEvent(event: String) {
        LogReporter.instance.logEvent(event, null, "VipActivity")
    }
}
