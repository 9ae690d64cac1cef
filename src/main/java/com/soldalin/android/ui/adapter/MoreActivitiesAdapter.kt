/*
 * Shows a list of activity banners and sends a tap to one of three screens. convert loads each
 * item's image from the address that ResourceUrls resolves from img, and falls back to a default
 * banner if loading fails. The click listener set in init checks the item's page flags to choose
 * where to go.
 */
package com.soldalin.android.ui.adapter

import android.widget.ImageView
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.discover.ActivityInfo
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.util.Navigator

/**
 * 活动更多页
 */
class MoreActivitiesAdapter : BaseQuickAdapter<ActivityInfo, BaseViewHolder>(R.layout.item_discover_activity) {

    init {
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            // The flags are compared with true, so a null flag counts as false. The first true
            // flag in this order wins, and an item with no flag set does nothing on tap.
            when {
                true == item.isMysteryPetPage -> Navigator.openCocosHome(adapterContext)
                true == item.isTaskCenterPage -> {
                    Navigator.navigate(adapterContext, "/app/TaskCenterActivity")
                }
                true == item.isTaskSignPage -> {
                    Navigator.navigate(adapterContext, "/app/SignInActivity")
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ActivityInfo) {
        ImageLoader.loadWithPlaceholders(adapterContext, ResourceUrls.instance.resolveDomain(item.img), helper.requireView<ImageView>(R.id.iv_item_activity), errorRes = R.drawable.ic_default_banner)
    }
}
