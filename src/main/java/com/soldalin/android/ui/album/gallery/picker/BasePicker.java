/*
 * Shared base for the single and multiple pickers. attach wires a RecyclerView into a four-column
 * grid with the adapter a subclass built, and setCursor feeds that adapter album media. attach
 * must run before setCursor, because the RecyclerView and adapter fields are null until then.
 * Subclasses add the adapter, confirm and activity-result logic.
 */
package com.soldalin.android.ui.album.gallery.picker;

import android.app.Activity;
import android.database.Cursor;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.soldalin.android.ui.album.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.android.ui.album.gallery.collection.SelectionHolder;

/**
 * 相册基础图片管理类，通过操作不同的逻辑，设置不同图片的加载方式
 *
 */

public abstract class BasePicker implements PickerContract {

    protected Activity activity;
    protected SelectionHolder selection; // 图片管理
    private RecyclerView recyclerView; // 展示相册图片
    private RecyclerViewCursorAdapter adapter; // 具体的适配器，通过这个适配器来设置具体的加载图片的方式
    protected Listener listener;

    public BasePicker(Activity activity, SelectionHolder selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void setCursor(Cursor cursor) {
        adapter.swapCursor(cursor);
        // Each new cursor, for example after switching album, starts the grid from the top.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void attach(RecyclerView recyclerView, RecyclerViewCursorAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
        this.recyclerView.setLayoutManager(layoutManager);

        configureAnimator(this.recyclerView);

        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void setListener(PickerContract.Listener listener) {
        this.listener = listener;
    }

    /**
     * 配置动画
     */
    protected void configureAnimator(RecyclerView recyclerView) {
        // All item animations run in zero time and change animations are off, so rebinding a cell
        // when its selection changes shows no fade. The cast relies on the RecyclerView's default
        // item animator, which is a SimpleItemAnimator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
