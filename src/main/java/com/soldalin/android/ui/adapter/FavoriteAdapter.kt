/*
 * Shows favorite pets in a list where every row uses one layout. Each bind loads a fixed
 * background, an animated preview GIF whose URL is built from the pet's pid and resource version,
 * and the pet's name. The click listener set in init opens the detail screen for the tapped pet's
 * id and then logs a detail event tagged with that pet's pid.
 */
package com.soldalin.android.ui.adapter

import android.view.View
import android.widget.ImageView
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.ui.home.PetDetailActivity
import com.soldalin.android.util.Navigator

class FavoriteAdapter :
    BaseQuickAdapter<PetDetail, BaseViewHolder>(R.layout.item_detail_favorite) {

    init {
        // getItem(position) is read when the click happens, so the pet used is the one at that row
        // at click time.
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
                Navigator.navigate(
                    context, "/app/PetDetailActivity",
                    PetDetailActivity.buildArguments(getItem(position).id)
                )
                // The event label joins the prefix and the pid, so pid 12 gives "pid-12".
                LogReporter.instance.logEventWithPage(
                    "index_detail",
                    "pid-" + getItem(position).pid,
                    PetDetailActivity::class.java
                )
            }
        })
    }

    override fun convert(helper: BaseViewHolder, item: PetDetail) {
        // The background drawable is reloaded on every bind, so a recycled holder always shows it
        // again.
        ImageLoader.loadResource(
            context,
            R.drawable.bg_pet_item,
            helper.getView<View>(R.id.iv_item_pet_bg) as ImageView
        )
        // The preview GIF loads asynchronously into the holder's view; one that arrives after the
        // holder was recycled for another row is dropped.
        ImageLoader.loadGif(context, ResourceUrls.instance.getPreviewUrl(item.pid, item.resVersion), helper.getView<View>(R.id.iv_item_pet_icon) as ImageView)
        helper.setText(R.id.tv_item_pet_name, item.name)
    }
}
