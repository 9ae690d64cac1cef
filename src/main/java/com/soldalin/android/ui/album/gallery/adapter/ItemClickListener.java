/*
 * Callback for a tap on a photo cell, giving the photo and its view holder.
 */
package com.soldalin.android.ui.album.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.android.ui.album.gallery.model.PhotoInfo;

public interface ItemClickListener {
    void onItemClick(PhotoInfo item, RecyclerView.ViewHolder holder);
}
