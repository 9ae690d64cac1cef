/*
 * Binds game entries into rows by setting each game's name and loading its icon from a resolved
 * URL through the placeholder loader.
 */
package com.soldalin.android.ui.adapter

import android.view.View
import android.widget.ImageView
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.discover.MoreGameInfo
import com.soldalin.android.pet.ResourceUrls

class GameInfoAdapter protected constructor() : BaseQuickAdapter<MoreGameInfo, BaseViewHolder>(0, null) {
    override fun convert(helper: BaseViewHolder, item: MoreGameInfo) {
        helper.setText(R.id.tv_item_game_name, item.name)
        // No errorRes is passed, so whatever default loadWithPlaceholders has for the error image
        // applies.
        ImageLoader.loadWithPlaceholders(
            context, ResourceUrls.instance.resolveDomain(item.icon),
            helper.getView<View>(R.id.iv_game_icon) as ImageView
        )
    }
}
