/*
 * Holds the photos the user has picked, in pick order, and enforces the PickConfig maxCount limit.
 * The set is created only by restoreState, so restoreState (with null for a fresh start) must run
 * before add, remove, count or the other accessors. createStateBundle and saveState write the set
 * as a list under "state_selection", the same key restoreState reads back.
 */
package com.soldalin.android.ui.album.gallery.collection;

import android.content.Context;
import android.os.Bundle;

import com.lorlelor.xxzc.R;
import com.norrovex.core.ui.dialog.MessageDialog;
import com.soldalin.android.ui.album.gallery.PickConfig;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 相册图片挑選管理类。
 */
public class SelectionHolder {

    private final Context context;
    /**
     * A LinkedHashSet keeps insertion order for indexOf and getItems and drops duplicates, as
     * judged by PhotoInfo's equals and hashCode.
     */
    private Set<PhotoInfo> selected;

    public SelectionHolder(Context context) {
        this.context = context;
    }

    public boolean add(PhotoInfo info) {
        return selected.add(info);
    }
    public boolean remove(PhotoInfo info) { return selected.remove(info); }

    public List<PhotoInfo> getItems() { return new ArrayList<>(this.selected); }

    public boolean canAdd(Context context, PhotoInfo info) {
        int maxCount = PickConfig.getInstance().maxCount;
        // A maxCount of 0 means no limit. Otherwise, for example with maxCount 9 and 9 photos
        // selected, a dialog naming the limit is shown and false is returned.
        if (maxCount != 0 && maxCount <= this.count()) {
            MessageDialog dialog = MessageDialog.create(context);
            dialog.setMessage(context.getString(R.string.gallery_dialog, PickConfig.getInstance().maxCount));
            dialog.setButtonText(R.string.gallery_dialog_well);
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Returns the 1-based position of the item among the selected items.
     *
     * @param item 图片
     * @return the 1-based position of the item, or {@link Integer#MIN_VALUE} if it is not selected
     */
    public int indexOf(PhotoInfo item) {
        // The set is copied to a list to get a position. For example, with a, b, c selected in
        // that order, indexOf(b) finds index 1 and returns 2.
        int index = new ArrayList<>(selected).indexOf(item);
        return index == -1 ? Integer.MIN_VALUE : index + 1;
    }

    public void clear() { selected.clear();}

    public int count() {
        return selected.size();
    }

    public Bundle createStateBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", new ArrayList<>(selected));
        return bundle;
    }

    public boolean isEmpty() {
        return selected == null || selected.isEmpty();
    }

    public boolean contains(PhotoInfo item) {
        return selected.contains(item);
    }

    public boolean isFull() {
        // As in canAdd, a maxCount of 0 is treated as unlimited, so the selection is never full.
        int maxCount = PickConfig.getInstance().maxCount;
        return maxCount != 0 && this.selected.size() >= maxCount;
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            this.selected = new LinkedHashSet<>();
            return;
        }
        List<PhotoInfo> items = bundle.getParcelableArrayList("state_selection");
        this.selected = new LinkedHashSet<>(items);
    }

    public void saveState(Bundle bundle) {
        bundle.putParcelableArrayList("state_selection", new ArrayList<>(selected));
    }

    public void setItems(ArrayList<PhotoInfo> items) {
        // A null or empty argument leaves the selection empty after the clear below.
        if (items == null || items.isEmpty())
            items = new ArrayList<>();
        this.selected.clear();
        this.selected.addAll(items);
    }
}
