/*
 * Common interface the gallery screen uses to drive a picker: attach its grid and adapter, feed
 * cursors, forward activity results and confirm. Listener reports the selected count.
 */
package com.soldalin.android.ui.album.gallery.picker;

import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.android.ui.album.gallery.adapter.RecyclerViewCursorAdapter;

/**
 * 相册图片挑选基础管理类，后续可以根据里面的抽象方法来加载不同的逻辑。
 */
public interface PickerContract {
    void setCursor(Cursor cursor);

    void attach(RecyclerView recyclerView, RecyclerViewCursorAdapter adapter);

    void setListener(PickerContract.Listener listener);

    void handleResult(int requestCode, int resultCode, Intent data);

    void destroy();

    RecyclerViewCursorAdapter getAdapter();

    void confirm();

    public interface Listener {
        /**
         * Called with the current number of selected photos.
         */
        void onPhotoClick(int amount);
    }
}
