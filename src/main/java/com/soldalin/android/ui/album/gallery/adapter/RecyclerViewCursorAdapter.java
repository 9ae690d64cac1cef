/*
 * Adapts a Cursor to RecyclerView. The item count follows the cursor, and before each bind or
 * view-type query the cursor is moved to that row so subclasses read the current row. Item IDs
 * come from the MediaStore image _ID column, whose index is looked up again on every swap; this is
 * what lets stable IDs be enabled. A null or closed cursor reads as empty.
 */
package com.soldalin.android.ui.album.gallery.adapter;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 以 Cursor 为数据的 RecyclerView 适配器，子类按当前行绑定
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;
    /**
     * Index of _ID in the current cursor, updated in swapCursor and left unchanged when the new
     * cursor is null.
     */
    private int idColumn;

    protected RecyclerViewCursorAdapter(Cursor cursor) {
        // setHasStableIds must be called before any observer is attached, so it is called in the
        // constructor; it relies on getItemId returning _ID.
        setHasStableIds(true);
        swapCursor(cursor);
    }

    protected abstract void onBindViewHolder(VH holder, Cursor cursor);

    protected abstract int getItemViewType(int position, Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * 换上新的 Cursor（旧的由 Loader 管理，这里不关闭）
     */
    public void swapCursor(Cursor newCursor) {
        // Passing the same cursor again does nothing and sends no change notification.
        if (newCursor == cursor) {
            return;
        }
        cursor = newCursor;
        if (cursor != null) {
            // A cursor without an _ID column throws here, so every cursor passed in must project
            // _ID.
            idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        }
        notifyDataSetChanged();
    }

    private boolean isValid() {
        return cursor != null && !cursor.isClosed();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Unlike getItemId, a position the cursor cannot reach throws here instead of falling
        // back.
        if (!isValid() || !cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemViewType(int position) {
        if (!isValid() || !cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        return getItemViewType(position, cursor);
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor reports 0 items, so the list shows empty instead of failing.
        return isValid() ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns NO_ID instead of throwing when the position cannot be reached.
        if (!isValid() || !cursor.moveToPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return cursor.getLong(idColumn);
    }
}
