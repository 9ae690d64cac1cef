/*
 * Screen for choosing and buying a VIP package. initView sets up a horizontal list, wires the
 * back, service-terms and pay buttons, then asks the presenter for renewal options, which come
 * back through showVipRenewList. Item clicks move the selection and record the chosen type and
 * title. Paying goes through the permanent-VIP and login checks before the presenter starts a
 * purchase. When a result carrying requestCode returns, the presenter's current order is queried
 * and a dialog is shown.
 */
package com.soldalin.android.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.Toaster
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBarConfig
import com.norrovex.lib.adapter.anim.SpringEdgeEffect
import com.norrovex.lib.adapter.pager.CenterHorizontalManager
import com.soldalin.android.app.AppConstants
import com.soldalin.android.model.WebData
import com.soldalin.android.model.login.UserEntity
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.adapter.VipAdapter
import com.soldalin.android.ui.dialog.VipDialog
import com.soldalin.android.ui.home.presenter.VipPresenter
import com.soldalin.android.ui.login.state.LoginStateManager
import com.soldalin.android.ui.web.WebActivity
import com.soldalin.android.util.Navigator

@Route(path = "/app/VipActivity")
class VipActivity : ThirdPartActivity<VipPresenter>(), VipView {
    /**
     * Index of the highlighted package; it starts at 1 to match the second item, which is
     * preselected and scrolled to.
     */
    private var selectedIndex = 1
    /**
     * vipType and vipTitle hold the chosen package; while vipType is empty, purchaseVip shows a
     * choose-package toast instead of buying.
     */
    private var vipType = ""
    private var vipTitle = ""
    private lateinit var vipAdapter: VipAdapter
    /**
     * Passed to buyVip and matched in onActivityResult to recognise the purchase result.
     */
    private val requestCode = 0x11

    override fun createPresenter() = VipPresenter(this)
    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_vip, parentView, false)
    }

    @SuppressLint("CheckResult")
    override fun initView(contentView: View, bundle: Bundle?) {
        LogReporter.instance.logPage("index_vip", VipActivity::class.java)
        val rvVip = findViewById<RecyclerView>(R.id.rv_vip)
        rvVip.setHasFixedSize(true)
        rvVip.edgeEffectFactory = SpringEdgeEffect(0)
        val linearLayoutManager = CenterHorizontalManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        rvVip.layoutManager = linearLayoutManager

        // Position 1 is the second package, the one preselected by default.
        rvVip.smoothScrollToPosition(1)
        vipAdapter = VipAdapter().apply {
            setOnItemClickListener { _, view, position ->
                if(selectedIndex == position) return@setOnItemClickListener
                // Marks the clicked item selected and the previous one unselected, then refreshes
                // the list; selectedIndex is updated last so the old item can still be looked up.
                val vipRenew = getItem(position) as? UserEntity.BaseInfo.VipConfig.AmountList.VipRenew
                vipRenew?.isSelected = true
                vipType = vipRenew!!.type
                vipTitle = vipRenew.title
                (getItem(selectedIndex) as? UserEntity.BaseInfo.VipConfig.AmountList.VipRenew)?.isSelected = false
                notifyDataSetChanged()
                selectedIndex = position
            }
        }
        rvVip.adapter = vipAdapter

        clicks(R.id.iv_back)
            .subscribe {
                finish()
            }
        clicks(R.id.ll_vip_server)
            .subscribe {
                Navigator.navigate(hostContext(), "/app/WebActivity",
                    WebActivity.newBundle(WebData.newInstance(AppConstants.vipUrl)))
            }

        clicks(R.id.btn_pay)
            .subscribe {
                purchaseVip()
            }

        // The options arrive later, through showVipRenewList.
        presenter()?.loadVipList()

    }

    override fun showVipRenewList(data: List<UserEntity.BaseInfo.VipConfig.AmountList.VipRenew>) {
        vipAdapter.setList(data)
        // 默认选中第二项
        if (data.size > 1) {
            // This needs at least two items; with one or none, vipType keeps its old value, which
            // stays empty if nothing was clicked.
            vipType = data[1].type
            vipTitle = data[1].title
        }
    }

    private fun purchaseVip() {
        if(vipType.isNotEmpty()) {
            // Permanent VIPs are stopped here with a toast, before the login step or any order.
            if (UserSession.instance.isPermanentVip) {
                Toaster.instance.showGlobalToast(getString(R.string.toast_your_are_forever_vip))
                return
            }
            LoginStateManager.instance.proceed(hostContext()!!) {
                // buyVip runs inside the callback handed to LoginStateManager.proceed.
                presenter()?.buyVip(vipType, requestCode)
            }
        }else{
            Toaster.instance.showGlobalToast(getString(R.string.toast_pealse_choose_vip_package))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so every result with this request code triggers an order
        // query.
        if (requestCode == this.requestCode) {
           queryOrder()
        }
    }

    private fun queryOrder() {
        val buyVipEntity = presenter()?.currentOrder()
        // There is nothing to query when the presenter holds no order or the order number is
        // empty.
        if (buyVipEntity?.orderNo.isNullOrEmpty()) return
        // vipTitle goes with the order number; the callback shows the session's VIP text in a
        // dialog and reports a buy_vip event.
        presenter()?.queryOrder(buyVipEntity?.orderNo!!, vipTitle){
            VipDialog.show(context, UserSession.instance.vipText)
            presenter()?.reportEvent("buy_vip")
        }
    }

    override fun initStatusBar(statusBar: StatusBarConfig) {
        super.initStatusBar(statusBar)
        statusBar.applyMode(StatusBarConfig.Mode.PADDING_TOP)

    }
}
