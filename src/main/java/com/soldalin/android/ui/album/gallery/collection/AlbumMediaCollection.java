/*
 * Loads the media of one album folder through the activity's LoaderManager and passes the
 * resulting cursor unchanged to a Callback. load packs the FolderInfo into the loader args under
 * "args_album", onCreateLoader reads it back to build an AlbumMediaLoader, and onLoadFinished
 * forwards the cursor. The activity is held weakly, so the loader callbacks return early once it
 * is gone.
 */
package com.soldalin.android.ui.album.gallery.collection;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.soldalin.android.ui.album.gallery.loader.AlbumMediaLoader;
import com.soldalin.android.ui.album.gallery.model.FolderInfo;

import java.lang.ref.WeakReference;

/**
 * 相册图片管理类
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id 2, distinct from the id 1 used by AlbumCollection, so both can share one
     * activity's LoaderManager.
     */
    private final int LOADER_LIST;
    private WeakReference<Context> context;

    private LoaderManager loaderManager;

    private Callback callback;
    private Cursor cursor;


    public interface Callback {

        void onReset();

        void onMedia(Cursor cursor);
    }

    public AlbumMediaCollection(@NonNull FragmentActivity activity) {
        LOADER_LIST = 2;
        context = new WeakReference<Context>(activity);
        loaderManager = LoaderManager.getInstance(activity);
    }

    /**
     * 加载相册中的图片
     *
     * @param isChangeAlbum 为true时初始化加载器，否则重新启动加载器
     */
    public void load(@Nullable FolderInfo album, boolean isChangeAlbum, Callback callback) {
        this.callback = callback;
        // A null album tears down the current loader and stores the callback without loading, so
        // no media is delivered until a non-null album is loaded.
        if (album == null) {
            loaderManager.destroyLoader(LOADER_LIST);
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("args_album", album);
        // initLoader keeps a loader already registered under id 2 together with its old args,
        // while restartLoader discards it and queries again with the new album.
        if (isChangeAlbum)
            loaderManager.initLoader(LOADER_LIST, args, this);
        else
            loaderManager.restartLoader(LOADER_LIST, args, this);
    }

    public void release() {
        if (loaderManager != null)
            loaderManager.destroyLoader(LOADER_LIST);

        callback = null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = this.context.get();
        if (context == null) return;
        if (data != null && (cursor == null || cursor != data)) {
            // The cursor is handed over as is, without moving its position or copying rows, so the
            // receiver reads the loader's own cursor.
            this.callback.onMedia(data);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = this.context.get();
        if (context == null) return null;

        FolderInfo folderInfo = args.getParcelable("args_album");
        if (folderInfo == null) return null;

        return AlbumMediaLoader.newInstance(context, folderInfo);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = this.context.get();
        if (context == null) return;
        callback.onReset();
    }
}
