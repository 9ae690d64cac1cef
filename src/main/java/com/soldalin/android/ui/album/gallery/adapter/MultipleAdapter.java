/*
 * Binds cursor rows to multi-select photo cells. Each row becomes a PhotoInfo and gets a
 * thumbnail, a time label and a check view reflecting its state in the shared SelectionHolder.
 * Taps either open the preview through ItemClickListener or toggle the selection. Every toggle
 * rebinds all rows with notifyDataSetChanged and then calls the UpdateListener. With
 * allowSelectAll the check shows a number from indexOf; otherwise it is a plain checked flag.
 */
package com.soldalin.android.ui.album.gallery.adapter;

import android.content.Context;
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
import com.soldalin.android.ui.album.gallery.PickConfig;
import com.soldalin.android.ui.album.gallery.collection.SelectionHolder;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;
import com.soldalin.android.ui.album.gallery.widget.CheckView;

public class MultipleAdapter extends RecyclerViewCursorAdapter<MultipleAdapter.MultipleItemHolder> {

    private final SelectionHolder collection;
    private ItemClickListener itemListener;
    private UpdateListener updateListener;
    /**
     * Read once from the singleton when the adapter is built.
     */
    private PickConfig config = PickConfig.getInstance();

    public MultipleAdapter(SelectionHolder collection, ItemClickListener itemListener, UpdateListener updateListener) {
        super(null);
        this.collection = collection;
        this.itemListener = itemListener;
        this.updateListener = updateListener;
    }

    private boolean canAddPhoto(Context context, PhotoInfo photo) {
        return collection.canAdd(context, photo);
    }

    /**
     * With showToolbar on, a thumbnail tap opens the preview and only the check toggles. With it
     * off, both the thumbnail and the check toggle.
     */
    private void onThumbClick(PhotoInfo photo, MultipleItemHolder holder, View v) {
        if (config.showToolbar) {
            itemListener.onItemClick(photo, holder);
        } else {
            toggleSelection(photo, holder);
        }
    }

    private void onCheckClick(PhotoInfo photo, MultipleItemHolder holder, View v) {
        toggleSelection(photo, holder);
    }

    /**
     * A full refresh is needed because other cells depend on the selection too: once the
     * collection becomes full, every unselected cell must be rebound with a disabled check.
     */
    private void notifyUpdate() {
        notifyDataSetChanged();
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    private void bindItem(PhotoInfo photo, MultipleItemHolder holder) {
        holder.timeText.setVisibility(photo.isShowTime() ? View.VISIBLE : View.GONE);
        holder.timeText.setText(photo.getTime());

        ImageLoader.instance.loadWithDefaultPlaceholder(holder.photoImage.getContext(),
                photo.getUri(),
                holder.photoImage);
        holder.selectCheck.setCountable(config.allowSelectAll);

        // Numbered mode: an indexOf above 0 shows that number with the mask. Otherwise the check
        // is disabled when the collection is full, and enabled with the indexOf value when it is
        // not.
        if (config.allowSelectAll) {
            int checked = collection.indexOf(photo);
            if (checked > 0) {
                holder.selectCheck.setEnabled(true);
                holder.selectCheck.setCheckedNum(checked);
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
                if (collection.isFull()) {
                    holder.selectCheck.setEnabled(false);
                    holder.selectCheck.setCheckedNum(Integer.MIN_VALUE);
                } else {
                    holder.selectCheck.setEnabled(true);
                    holder.selectCheck.setCheckedNum(checked);
                }
            }
        } else {
            // Flag mode follows the same pattern using contains: selected cells get the mask, and
            // unselected cells get a disabled check when the collection is full.
            if (collection.contains(photo)) {
                holder.selectCheck.setEnabled(true);
                holder.selectCheck.setChecked(true);
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
                if (collection.isFull()) {
                    holder.selectCheck.setEnabled(false);
                    holder.selectCheck.setChecked(false);
                } else {
                    holder.selectCheck.setEnabled(true);
                    holder.selectCheck.setChecked(false);
                }
            }
        }
    }

    /**
     * Numbered mode treats an indexOf of Integer.MIN_VALUE as not selected. Flag mode adds only
     * when canAdd allows, so a tap on an unselected photo while full leaves the selection
     * unchanged.
     */
    private void toggleSelection(PhotoInfo photo, MultipleItemHolder holder) {
        if (config.allowSelectAll) {
            int checkedNum = collection.indexOf(photo);
            if (checkedNum == Integer.MIN_VALUE) {
                if (canAddPhoto(holder.itemView.getContext(), photo)) {
                    collection.add(photo);
                } else {
                    collection.remove(photo);
                }
            } else {
                collection.remove(photo);
            }
        } else {
            if (collection.contains(photo)) {
                collection.remove(photo);
            } else {
                if (canAddPhoto(holder.itemView.getContext(), photo)) {
                    collection.add(photo);
                }
            }
        }
        notifyUpdate();
    }

    @Override
    protected void onBindViewHolder(MultipleItemHolder holder, Cursor cursor) {
        // A fresh PhotoInfo is built on each bind. The click listeners are set again each time
        // because holders are recycled and must capture the row's current photo.
        PhotoInfo photo = PhotoInfo.valueOf(cursor);
        bindItem(photo, holder);
        holder.photoImage.setOnClickListener((v) -> onThumbClick(photo, holder, v));
        holder.selectCheck.setOnClickListener((v) -> onCheckClick(photo, holder, v));
    }

    @Override
    @NonNull
    public MultipleItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gallery_item_multiple, viewGroup, false);
        return new MultipleItemHolder(itemView);
    }

    /**
     * All rows share one view type.
     */
    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        return 0;
    }

    static class MultipleItemHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        ImageView photoImage;
        CheckView selectCheck;
        View maskView;

        public MultipleItemHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvTime);
            photoImage = itemView.findViewById(R.id.ivPhoto);
            maskView = itemView.findViewById(R.id.vPhotoMask);
            selectCheck = itemView.findViewById(R.id.checkView);
        }
    }
}
