/*
 * Binds cursor rows to single-choice photo cells, each with an optional time label and a
 * thumbnail. Tapping a cell makes that photo the selection in the shared SelectionHolder and calls
 * the UpdateListener. Unlike the multiple adapter it never calls notifyDataSetChanged, since its
 * cells show no selection state.
 */
package com.soldalin.android.ui.album.gallery.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlelor.xxzc.R;
import com.soldalin.android.image.loader.ImageLoader;
import com.soldalin.android.ui.album.gallery.collection.SelectionHolder;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;

public class SingleAdapter extends RecyclerViewCursorAdapter<SingleAdapter.SingleItemHolder> {

    private SelectionHolder collection;
    private UpdateListener updateListener;

    public SingleAdapter(SelectionHolder collection, UpdateListener updateListener) {
        super(null);
        this.collection = collection;
        this.updateListener = updateListener;
    }

    /**
     * Clearing first leaves the tapped photo as the only one added, replacing any earlier pick.
     */
    private void onPhotoClick(PhotoInfo photo, View v) {
        collection.clear();
        collection.add(photo);
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    @Override
    protected void onBindViewHolder(SingleItemHolder holder, Cursor cursor) {
        // The PhotoInfo and click listener are rebuilt on every bind, because recycled holders
        // must point at the current row.
        PhotoInfo photo = PhotoInfo.valueOf(cursor);
        holder.timeText.setVisibility(photo.isShowTime() ? View.VISIBLE : View.GONE);
        holder.timeText.setText(photo.getTime());
        ImageLoader.instance.loadWithDefaultPlaceholder(holder.photoImage.getContext(),
                photo.getUri(),
                holder.photoImage);
        holder.itemView.setOnClickListener((v) -> onPhotoClick(photo, v));
    }

    @Override
    @NonNull
    public SingleItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item_single, viewGroup, false);
        return new SingleItemHolder(itemView);
    }

    /**
     * All rows share one view type.
     */
    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        return 0;
    }

    static class SingleItemHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView photoImage;

        public SingleItemHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvTime);
            photoImage = itemView.findViewById(R.id.ivPhoto);
        }
    }
}
