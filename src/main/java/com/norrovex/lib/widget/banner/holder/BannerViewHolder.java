/*
 * Factory that Banner calls for each page it instantiates, with the page position and data item;
 * Banner adds the returned view to the pager.
 */
package com.norrovex.lib.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * 为 Banner 的每一页创建视图
 */
public interface BannerViewHolder<T> {
    View createView(Context context, int position, T data);
}
