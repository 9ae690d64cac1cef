package com.soldalin.android.ui.adapter

import android.widget.ImageView
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.ui.home.PetDetailActivity
import com.soldalin.android.util.Navigator

class PetDetailAdapter : BaseQuickAdapter<PetDetail, BaseViewHolder>(R.layout.item_home_pet_content), LoadMoreModule {

    init {
        // The item is navigated to first, then the click is logged, tagged "pid-" plus the pid,
        // for example "pid-12".
        setOnItemClickListener { _, _, position ->
            Navigator.navigate(adapterContext, "/app/PetDetailActivity", PetDetailActivity.buildArguments(getItem(position).id))

            //点击日志
            LogReporter.instance.logEventWithPage("index_detail", "pid-" + getItem(position).pid, PetDetailActivity::class.java)
        }
    }

    override fun convert(helper: BaseViewHolder, item: PetDetail) {
        ImageLoader.loadImage(adapterContext, R.drawable.bg_pet_item, helper.requireView(R.id.iv_item_pet_bg))
        // The preview is downloaded as a file and decoded as a GIF, so it animates; a GIF that
        // arrives after the row was reused for another pet is dropped.
        ImageLoader.loadGif(adapterContext, ResourceUrls.instance.getPreviewUrl(item.pid, item.resVersion), helper.requireView(R.id.iv_item_pet_icon) as ImageView)
        helper.setText2(R.id.tv_item_pet_name, item.name)
    }
}
