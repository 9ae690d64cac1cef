/*
 * Holds the picker options in one process-wide instance created lazily with double-checked
 * locking. The builder writes into that same instance rather than a copy. start only launches
 * GalleryPickActivity, which reads the instance again in initView; no options travel in the
 * Intent.
 */
package com.soldalin.android.ui.album.gallery;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.android.model.UploadImage;
import com.soldalin.android.ui.album.crop.CropConfig;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;

import java.util.ArrayList;

public class PickConfig {

    public String title;
    // 0: single selection, 1: multiple selection
    public int selectMode = 0;
    // 1: grid, 2: list
    public int layoutMode = 1;
    public boolean allowOriginal = false;
    public boolean allowEdit = false;
    public boolean allowSelectAll = true;
    public boolean showToolbar = true;
    public boolean showBar = true;
    /**
     * A value of 0 makes the activity show the count-only finish text.
     */
    public int maxCount;
    public CropConfig cropConfig = new CropConfig();
    /**
     * Seeds the activity's SelectionHolder when the picker opens.
     */
    public ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();
    /**
     * Matched case-insensitively against folder names to choose the first folder shown.
     */
    public String initialFolder = "";
    public UploadImage uploadImage;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile PickConfig instance;

    private PickConfig() {
    }

    public static PickConfigBuilder newBuilder() {
        return new PickConfigBuilder();
    }

    public static class PickConfigBuilder {
        /**
         * Every builder edits the shared singleton, so its setters change what any later reader of
         * getInstance sees.
         */
        private PickConfig config = PickConfig.getInstance();

        public PickConfigBuilder setCropConfig(CropConfig cropConfig) {
            config.cropConfig = cropConfig;
            return this;
        }

        public PickConfigBuilder setLayoutMode(int layoutMode) {
            this.config.layoutMode = layoutMode;
            return this;
        }

        public PickConfigBuilder setTitle(String title) {
            this.config.title = title;
            return this;
        }

        public PickConfigBuilder setSelectMode(int selectMode) {
            config.selectMode = selectMode;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, GalleryPickActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static PickConfig getInstance() {
        if (instance == null) {
            synchronized (PickConfig.class) {
                if (instance == null) {
                    instance = new PickConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Values other than 0 or 1 make both isMultiple and isSingle false.
     */
    public boolean isMultiple() {
        return selectMode == 1;
    }

    public boolean isSingle() {
        return selectMode == 0;
    }

    public boolean isGridMode() {
        return layoutMode == 1;
    }

    public boolean isListMode() {
        return layoutMode == 2;
    }

    public void reset() {
        //empty now
    }

    public boolean hasUpload() {
        return null != uploadImage;
    }

}
