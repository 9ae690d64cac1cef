/*
 * Binds VIP renewal packages to rows: title, formatted price and description. The forever package
 * gets extra styling, and five views take their selected state from the item. Selection is stored
 * on the item itself, so the item must be updated and its row rebound for the views to change.
 */
package com.soldalin.android.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.model.login.UserEntity
import com.soldalin.android.util.PriceFormatter

/**
 * 开通会员
 */
class VipAdapter : BaseQuickAdapter<UserEntity.BaseInfo.VipConfig.AmountList.VipRenew, BaseViewHolder>(R.layout.item_vip_package) {

    override fun convert(helper: BaseViewHolder, item: UserEntity.BaseInfo.VipConfig.AmountList.VipRenew) {
        helper.setText2(R.id.tv_item_vip_title, item.title)
        // amount is shown through PriceFormatter, not as the raw value.
        helper.setText2(R.id.tv_item_vip_price, PriceFormatter.formatPrice(item.amount))
        helper.setText2(R.id.tv_item_vip_desc, item.desc)

        // Only a forever package shows the discount badge and gets white 10sp description text on
        // the money background.
        if (item.isForeverVip()) {
            helper.setVisible(R.id.iv_item_vip_discount, true)
            helper.setTextColor2(R.id.tv_item_vip_desc, ContextCompat.getColor(adapterContext, R.color.white))
            helper.setBackgroundRes(R.id.tv_item_vip_desc, R.drawable.ic_vip_money_bg)
            helper.setTextSize2(R.id.tv_item_vip_desc, 10f)
        }

        val ivBg = helper.requireView<ImageView>(R.id.iv_item_vip_bg)//背景图
        // Every styled view copies the same isSelected flag, so the background, title, price,
        // description and currency label switch their state-based look together.
        ivBg.isSelected = item.isSelected

        val tvTitle = helper.requireView<TextView>(R.id.tv_item_vip_title)//标题
        tvTitle.isSelected = item.isSelected

        val tvPrice = helper.requireView<TextView>(R.id.tv_item_vip_price)//价钱
        tvPrice.isSelected = item.isSelected

        val tvOriginPrice = helper.requireView<TextView>(R.id.tv_item_vip_desc)
        tvOriginPrice.isSelected = item.isSelected

        val tvYuan = helper.requireView<TextView>(R.id.tv_item_money)
        tvYuan.isSelected = item.isSelected
    }

}
