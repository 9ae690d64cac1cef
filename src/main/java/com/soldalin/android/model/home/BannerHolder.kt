/*
 * Builds the view for one home banner slide: it inflates the banner layout, finds its image view
 * and loads the slide's image into it with a placeholder, after ResourceUrls resolves the stored
 * path against a domain.
 */
package com.soldalin.android.model.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.lorlelor.xxzc.R
import com.norrovex.lib.widget.banner.holder.BannerViewHolder
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.pet.ResourceUrls

class BannerHolder : BannerViewHolder<IndexDataEntity.BannerList> {
    override fun createView(context: Context, position: Int, data: IndexDataEntity.BannerList): View {
        // The layout is inflated with a null parent, so its root layout params are not applied
        // against any container.
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_home_banner, null)
        val bannerView = rootView.findViewById<ImageView>(R.id.ivHomeBanner)
        ImageLoader.loadWithPlaceholder(context, ResourceUrls.instance.resolveDomain(data.bannerImg), bannerView, 20)
        return rootView
    }
}
