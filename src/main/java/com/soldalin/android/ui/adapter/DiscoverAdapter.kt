/*
 * Displays a discover list with two kinds of rows, section titles and activity banners. Each row's
 * own itemType picks which registered provider binds and handles it. Activity rows load a banner
 * from a resolved image URL and, when tapped, open one of three screens chosen by the activity's
 * page flags. Title rows set their text and show or hide the "more" view.
 */
package com.soldalin.android.ui.adapter

import android.view.View
import android.widget.ImageView
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseProviderMultiAdapter
import com.norrovex.lib.adapter.recycler.provider.BaseItemProvider
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.discover.DiscoverItem
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.util.Navigator

class DiscoverAdapter : BaseProviderMultiAdapter<DiscoverItem>() {
    init {
        addItemProvider(DiscoverTitleProvider(DiscoverItem.ITEM_TITLE))
        addItemProvider(DiscoverActivityProvider(DiscoverItem.ITEM_ACTIVITY))
    }

    /**
     * The type comes straight from the item, so only ITEM_TITLE and ITEM_ACTIVITY, the two types
     * registered in init, have a provider to bind them.
     */
    override fun getItemType(data: MutableList<DiscoverItem>, position: Int): Int {
        return data[position].itemType
    }

    private inner class DiscoverActivityProvider(private val itemType: Int, private val layoutRes: Int = R.layout.item_discover_activity) : BaseItemProvider<DiscoverItem>() {
        override fun getItemType(): Int {
            return itemType
        }

        override fun getLayoutId(): Int {
            return layoutRes
        }

        override fun convert(helper: BaseViewHolder, data: DiscoverItem) {
            // When activityInfo is null, nothing is loaded, so the ImageView keeps whatever the
            // recycled holder showed before.
            data.activityInfo?.also {
                ImageLoader.loadWithPlaceholders(
                    context, ResourceUrls.instance.resolveDomain(it.img),
                    helper.getView<View>(R.id.iv_item_activity) as ImageView, errorRes = R.drawable.ic_default_banner
                )
            }
        }

        /**
         * Tapping a row with null activityInfo does nothing.
         */
        override fun onClick(helper: BaseViewHolder, view: View, data: DiscoverItem, position: Int) {
            data.activityInfo?.also {
                // Writing `true == flag` treats a null flag as false. The flags are tested in this
                // order and the first true one wins, so a row with both isMysteryPetPage and
                // isTaskSignPage set opens the cocos home. If no flag is true, the tap does
                // nothing.
                when {
                    true == it.isMysteryPetPage -> {
                        Navigator.openCocosHome(context)
                    }
                    true == it.isTaskCenterPage -> {
                        Navigator.navigate(context, "/app/TaskCenterActivity")
                    }
                    true == it.isTaskSignPage -> {
                        Navigator.navigate(context, "/app/SignInActivity")
                    }
                }
            }
        }
    }

    private inner class DiscoverTitleProvider(private val itemType: Int, private val layoutRes: Int = R.layout.item_home_pet_title) : BaseItemProvider<DiscoverItem>() {
        init {
            addChildClickViewIds(R.id.tv_item_more)
        }

        override fun getItemType(): Int {
            return itemType
        }

        override fun getLayoutId(): Int {
            return layoutRes
        }

        override fun convert(helper: BaseViewHolder, data: DiscoverItem) {
            // A null categoryTitle leaves the title row's views as the recycled holder had them.
            data.categoryTitle?.also {
                helper.setText(R.id.tv_item_title_icon, it.title)
                // The "more" view is removed from the layout when isMore is false and shown when
                // it is true.
                helper.setGone(R.id.tv_item_more, !it.isMore)
            }
        }
    }
}
