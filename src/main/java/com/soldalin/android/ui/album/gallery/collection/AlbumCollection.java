/*
 * Loads the device's album folder list through the activity's LoaderManager and hands it to a
 * Callback as FolderInfo objects. load stores the callback and starts or reuses the loader,
 * onCreateLoader builds an AlbumLoader, and onLoadFinished turns each cursor row into a
 * FolderInfo. The activity is held weakly, so each loader callback returns early once it has been
 * collected. release destroys the loader and drops the callback.
 */
package com.soldalin.android.ui.album.gallery.collection;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.soldalin.android.ui.album.gallery.loader.AlbumLoader;
import com.soldalin.android.ui.album.gallery.model.FolderInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册相关管理类
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id 1, kept distinct from the id 2 used by AlbumMediaCollection so both can share one
     * activity's LoaderManager.
     */
    private final int LOADER_ALBUMS;

    private WeakReference<Context> context;
    private LoaderManager loaderManager;             // 加载管理器

    private Callback callback;
    private Cursor cursor;

    public interface Callback {
        void onReset();

        void onFolders(List<FolderInfo> folders);
    }

    public AlbumCollection(FragmentActivity activity) {
        LOADER_ALBUMS = 1;
        this.context = new WeakReference<Context>(activity);
        this.loaderManager = LoaderManager.getInstance(activity);
    }

    /**
     * 加载相册管理
     */
    public void load(Callback callback) {
        this.callback = callback;
        // initLoader reuses a loader already registered under this id and redelivers its last
        // cursor instead of querying again.
        loaderManager.initLoader(LOADER_ALBUMS, null, this);
    }

    public void release() {
        if (loaderManager != null)
            loaderManager.destroyLoader(LOADER_ALBUMS);

        callback = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = this.context.get();
        if (context == null) return;
        // The last handled cursor is remembered, so a redelivery of the same cursor (for example
        // after initLoader reuses the loader) is ignored. An empty cursor (count 0) is still
        // stored but produces no onFolders call.
        if (data != null && (cursor == null || cursor != data)) {
            cursor = data;
            int count = data.getCount();
            if (count > 0) {
                List<FolderInfo> folders = new ArrayList<>();
                // Rewinds the cursor before iterating, since a retained cursor may already have
                // been read to its end.
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    folders.add(FolderInfo.valueOf(data));
                }
                this.callback.onFolders(folders);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = this.context.get();
        if (context == null) return null;
        return AlbumLoader.newInstance(context);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = this.context.get();
        if (context == null) return;
        this.callback.onReset();
    }
}
