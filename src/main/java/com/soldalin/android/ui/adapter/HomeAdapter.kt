/*
 * Builds the home grid from three kinds of rows: section titles, pet cards and banner ads. Each
 * kind has its own provider, chosen by the item's itemType. When attached, the adapter makes
 * titles, banners and any unknown type span three columns, while a pet card takes one, so cards
 * sit three to a row. Banner rows load an ad into their container once and add each delivered ad
 * object to the shared items list, and releaseAll destroys every non-null entry in that list. Pet
 * cards show a new or hot badge, a GIF preview and a name, and a tap opens the detail screen.
 * Title rows open a category screen from their "more" view.
 */
package com.soldalin.android.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlelor.xxzc.R
import com.norrovex.lib.adapter.recycler.BaseProviderMultiAdapter
import com.norrovex.lib.adapter.recycler.provider.BaseItemProvider
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.home.Category
import com.soldalin.android.model.home.HomeItem
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.ui.home.CategoryActivity
import com.soldalin.android.ui.home.PetDetailActivity
import com.soldalin.android.util.Navigator

class HomeAdapter : BaseProviderMultiAdapter<HomeItem>() {
    // Ad objects delivered by the banner slots, released in releaseAll()
    private val items = ArrayList<Any?>()

    init {
        addItemProvider(HomeTitleProvider(HomeItem.ITEM_TITLE))
        addItemProvider(HomePetProvider(HomeItem.ITEM_CONTENT))
        addItemProvider(HomeAdBannerProvider(HomeItem.ITEM_BANNER))
    }

    override fun getItemType(data: MutableList<HomeItem>, position: Int): Int {
        return data[position].itemType
    }

    /**
     * Null entries are skipped; each non-null ad object in the list is handed to
     * AdLoader.destroyAd.
     */
    fun releaseAll() {
        items.forEach {
            if (it != null) {
                AdLoader.destroyAd(it)
            }
        }
    }

    /**
     * The layout manager is cast without a check, so a RecyclerView whose manager is not a
     * GridLayoutManager throws ClassCastException here.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The spans assume a three-column grid. For example, a title, four pets and a
                    // banner give these rows: the title alone, three pets, the fourth pet alone
                    // (since the banner needs all three columns), then the banner.
                    return when(getItemViewType(position)) {
                        HomeItem.ITEM_TITLE -> 3
                        HomeItem.ITEM_CONTENT -> 1
                        HomeItem.ITEM_BANNER -> 3
                        else -> 3
                    }
                }
            }
    }

    private inner class HomeTitleProvider(private val itemType: Int, private val layoutRes: Int = R.layout.item_home_pet_title)
        : BaseItemProvider<HomeItem>() {
        init {
            addChildClickViewIds(R.id.tv_item_more)
        }

        override fun getItemType(): Int {
            return itemType
        }

        override fun getLayoutId(): Int {
            return layoutRes
        }

        override fun convert(helper: BaseViewHolder, data: HomeItem) {
            data.petTitle?.also {
                helper.setText(R.id.tv_item_title_icon, it.title)
                helper.setGone(R.id.tv_item_more, !it.isMore)
            }
        }

        /**
         * This runs for the tv_item_more view registered in init. It builds a Category from the
         * title row's title and tid and opens the category screen with it.
         */
        override fun onChildClick(helper: BaseViewHolder, view: View, data: HomeItem, position: Int) {
            data.petTitle?.also{
                val category = Category(it.title, it.tid)
                Navigator.navigate(context, "/app/CategoryActivity", CategoryActivity.buildArguments(category))
            }
        }
    }

    private inner class HomeAdBannerProvider(private val itemType: Int, private val layoutRes: Int = R.layout.item_ad_banner)
        : BaseItemProvider<HomeItem>() {

        override fun getItemType(): Int {
            return itemType
        }

        override fun getLayoutId(): Int {
            return layoutRes
        }

        override fun convert(helper: BaseViewHolder, data: HomeItem) {

            // When the ad container already has child views, an ad was loaded into this holder
            // earlier. The early return ends convert, so rebinding a recycled banner holder keeps
            // that ad instead of requesting another.
            helper.getView<RelativeLayout>(R.id.rl_item_ad).also {
                if (it.childCount > 0) {
                    return
                }
                // The context is passed as null when it is not an Activity. Inside the callback,
                // `it` is the delivered ad object, not the layout, and it is stored for
                // releaseAll.
                AdLoader.loadBannerAd(context as? Activity, it, "Home_List") {
                    items.add(it)
                }
            }
        }
    }

    private inner class HomePetProvider(private val itemType: Int, private val layoutRes: Int = R.layout.item_home_pet_content)
        : BaseItemProvider<HomeItem>() {
        override fun getItemType(): Int {
            return itemType
        }

        override fun getLayoutId(): Int {
            return layoutRes
        }

        /**
         * Rows with a null petItem are not bound, so the holder keeps its previous badge, images
         * and name.
         */
        override fun convert(helper: BaseViewHolder, data: HomeItem) {
            data.petItem?.also { petItem ->
                bindPetType(context, petItem, helper)
                // bindPetType runs first and sets the badge; the background, GIF and name follow.
                ImageLoader.loadResource(context, R.drawable.bg_pet_item, helper.getView<View>(R.id.iv_item_pet_bg) as ImageView)
                ImageLoader.loadGif(context, ResourceUrls.instance.getPreviewUrl(petItem.pid, petItem.resVersion), helper.getView<View>(R.id.iv_item_pet_icon) as ImageView)
                helper.setText(R.id.tv_item_pet_name, petItem.name)
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: HomeItem, position: Int) {
            data.petItem?.also {
                val petId = it.id
                // Pets without an id ignore the tap, and no event is logged for them.
                if (petId != null) {
                    Navigator.navigate(
                        context, "/app/PetDetailActivity",
                        PetDetailActivity.buildArguments(petId)
                    )
                    LogReporter.instance.logEventWithPage(
                        "index_detail",
                        "pid-" + data.petItem?.pid,
                        PetDetailActivity::class.java
                    )
                }
            }
        }
    }


    /**
     * A pet that is new gets the new badge even if it is also hot. A hot pet that is not new gets
     * the hot badge, and any other pet gets 0, meaning no badge.
     */
    private fun bindPetType(context: Context, petDetail: PetDetail, helper: BaseViewHolder) {
        val iconResId = if (petDetail.isNew())
            R.drawable.ic_type_new
        else if (petDetail.isHotOn())
            R.drawable.ic_type_hot
        else
            0

        // The badge is set visible explicitly because a recycled holder may have hidden it for a
        // pet without a badge.
        if (iconResId != 0) {
            helper.setVisible(R.id.iv_item_pet_type, true)
            ImageLoader.loadResource(
                context, iconResId,
                helper.getView<View>(R.id.iv_item_pet_type) as ImageView
            )
        } else {
            helper.setGone(R.id.iv_item_pet_type, true)
        }
    }
}
