/*
 * Lists the user's pets with load-more support and opens the pet detail screen on tap. Binding
 * draws a fixed background image, a thumbnail built from the pet's pid and resource version, and
 * the name.
 */
package com.soldalin.android.ui.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.ui.home.PetDetailActivity
import com.soldalin.android.util.Navigator

class MyPetAdapter : BaseQuickAdapter<PetDetail, BaseViewHolder>(R.layout.item_home_pet_content), LoadMoreModule {

    init {
        // The detail screen gets the item's id through buildArguments, not its pid.
        setOnItemClickListener { _, _, position ->
            Navigator.navigate(adapterContext, "/app/PetDetailActivity", PetDetailActivity.buildArguments(getItem(position).id))
        }
    }

    override fun convert(helper: BaseViewHolder, item: PetDetail) {
        ImageLoader.loadImage(adapterContext, R.drawable.bg_pet_item, helper.requireView(R.id.iv_item_pet_bg))
        // Both pid and resVersion go into the preview URL, so the thumbnail follows the pet's
        // current resource version.
        ImageLoader.loadThumbnail(adapterContext, ResourceUrls.instance.getPreviewUrl(item.pid, item.resVersion), helper.requireView(R.id.iv_item_pet_icon))
        helper.setText2(R.id.tv_item_pet_name, item.name)
    }
}
