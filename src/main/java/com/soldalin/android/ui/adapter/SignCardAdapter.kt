/*
 * Holds sign-in card entries passed in at construction and inflates item_sign_card for each one.
 * convert binds nothing, so rows show only what the layout itself contains.
 */
package com.soldalin.android.ui.adapter

import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.model.task.SignCardEntity

/**
 * 签到卡列表
 */
class SignCardAdapter(data: MutableList<SignCardEntity>) : BaseQuickAdapter<SignCardEntity, BaseViewHolder>(R.layout.item_sign_card, data) {

    override fun convert(helper: BaseViewHolder, item: SignCardEntity) {

    }
}
