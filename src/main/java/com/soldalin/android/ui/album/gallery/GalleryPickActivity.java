/*
 * Runs a photo picker screen. Once storage permission is granted, it loads the device's photo
 * folders and shows one folder's photos in a RecyclerView through a single- or multiple-choice
 * picker. Tapping the title opens a dialog for switching folders. Setup runs in two stages:
 * createContentView builds the title bar, then initView reads the shared PickConfig, wires the
 * loading controller, selection holder, picker and collections, and calls reload. Data moves from
 * AlbumCollection's folder list through onFoldersLoaded to AlbumMediaCollection, whose cursor is
 * handed to the picker. The SelectionHolder is saved and restored across recreation, and a
 * snapshot of it goes to the preview screen.
 */
package com.soldalin.android.ui.album.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import base.framework.core.ui.titlebar.TitleBarConfig;

import com.lorlelor.xxzc.R;
import com.norrovex.core.base.BaseActivity;
import com.norrovex.core.ui.loading.LoadingController;
import com.soldalin.android.permission.PermissionCallback;
import com.soldalin.android.permission.PermissionDialogHelper;
import com.soldalin.android.permission.PermissionGroups;
import com.soldalin.android.ui.album.gallery.adapter.ItemClickListener;
import com.soldalin.android.ui.album.gallery.collection.AlbumCollection;
import com.soldalin.android.ui.album.gallery.collection.AlbumMediaCollection;
import com.soldalin.android.ui.album.gallery.collection.SelectionHolder;
import com.soldalin.android.ui.album.gallery.folder.FolderDialog;
import com.soldalin.android.ui.album.gallery.folder.FolderView;
import com.soldalin.android.ui.album.gallery.model.FolderInfo;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;
import com.soldalin.android.ui.album.gallery.picker.MultiplePicker;
import com.soldalin.android.ui.album.gallery.picker.PickerContract;
import com.soldalin.android.ui.album.gallery.picker.SinglePicker;
import com.soldalin.android.ui.album.gallery.preview.AlbumPreviewActivity;
import com.soldalin.android.ui.statemap.ErrorPage;
import com.soldalin.android.ui.loading.Scene;
import com.soldalin.android.util.AppSession;

import java.util.List;

/**
 * Photo taps reach onItemClick, which opens the preview screen for the tapped photo.
 */
public class GalleryPickActivity extends BaseActivity implements ItemClickListener {

    private LoadingController loadingView;
    private PickerContract mediaDisplay;
    private FolderView folderPicker;
    private AlbumCollection albumCollection;
    private AlbumMediaCollection mediaCollection;
    /**
     * Created with the activity itself. initView restores its saved state before seeding it from
     * the config, so that order must hold.
     */
    private SelectionHolder selection = new SelectionHolder(this);
    /**
     * The folder most recently passed to loadMedia. onItemClick forwards it to the preview screen.
     */
    private FolderInfo currentFolder;
    /**
     * Assigned from the PickConfig singleton in initView. The null checks elsewhere cover the case
     * where initView finished early.
     */
    public PickConfig config;
    private GalleryTitleBar titleBar;

    /**
     * Folders are loaded only inside onGranted. If permission ends without a grant, onFinished
     * shows the storage-denied dialog instead.
     */
    private void loadAlbums() {
        PermissionGroups.INSTANCE.requestStorage(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                albumCollection.load(new AlbumCollection.Callback() {
                    @Override
                    public void onFolders(List<FolderInfo> folders) {
                        onFoldersLoaded(folders);
                    }

                    @Override
                    public void onReset() {

                    }
                });
            }

            @Override
            public void onFinished() {
                PermissionDialogHelper.INSTANCE.showSdPermissionDenied(true, GalleryPickActivity.this);
            }
        });

    }

    /**
     * The first check ends the activity if initView did not finish wiring the views or config. An
     * empty or null folder list shows the empty state and loads no media.
     */
    private void onFoldersLoaded(List<FolderInfo> folders) {
        if (loadingView == null || folderPicker == null || mediaDisplay == null || config == null) {
            finish();
            return;
        }
        if (folders == null || folders.isEmpty()) {
            loadingView.showEmpty();
            return;
        }

        folderPicker.setFolders(folders);
        // Picks the starting folder by comparing names case-insensitively with
        // config.initialFolder and falls back to index 0. For example, initialFolder "camera" with
        // folders [All, Camera] gives index 1, while an unmatched or empty value keeps 0.
        int initIdx = 0;
        if (!TextUtils.isEmpty(config.initialFolder)) {
            for (int i = 0; i < folders.size(); i++) {
                FolderInfo folder = folders.get(i);
                if (config.initialFolder.equalsIgnoreCase(folder.getName())) {
                    initIdx = i;
                    break;
                }
            }
        }
        // The right-hand count text is shown in every mode except single selection. The first load
        // passes scrollToEnd true.
        titleBar.showTitle(folders.get(initIdx).getName(), !config.isSingle());
        loadMedia(folders.get(initIdx), true);
    }

    private void loadMedia(FolderInfo folder, boolean scrollToEnd) {
        // save it for preview usage
        currentFolder = folder;
        // The media cursor arrives asynchronously. By then the activity may be torn down, which
        // the loadingView null check covers.
        mediaCollection.load(folder, scrollToEnd, new AlbumMediaCollection.Callback() {
            @Override
            public void onMedia(Cursor data) {
                if (loadingView == null) return;
                loadingView.showContent();
                mediaDisplay.setCursor(data);
            }

            @Override
            public void onReset() {
            }
        });
    }

    /**
     * Acts as a toggle: if the folder dialog is showing it is dismissed, otherwise it is shown.
     * Nothing happens when there are no folders.
     */
    private void onFolderButtonClick(View view) {
        if (folderPicker == null || folderPicker.isEmpty()) {
            return;
        }
        if (folderPicker.getDialog() != null && folderPicker.getDialog().isShowing()) {
            folderPicker.getDialog().dismiss();
        } else {
            folderPicker.show(titleBar, (folderInfo) -> onFolderSelected(folderInfo));
        }
    }

    private void onRightClick(View view) {
        mediaDisplay.confirm();
    }

    private void onSelectionChanged(int count) {
        updateFinishText(count);
    }

    /**
     * Choosing the folder whose name matches the current title is ignored, so reselecting the
     * shown folder does not reload. A new folder loads with scrollToEnd false.
     */
    private void onFolderSelected(FolderInfo folder) {
        if (loadingView == null || titleBar.titleEquals(folder.getName())) {
            return;
        }
        loadingView.showLoading();
        titleBar.showTitle(folder.getName(), !PickConfig.getInstance().isSingle());
        loadMedia(folder, false);
    }

    /**
     * Shared by initView and the error page's retry: it shows the loading state, then requests
     * permission and folders again.
     */
    private void reload() {
        loadingView.showLoading();
        loadAlbums();
    }

    /**
     * A maxCount of 0 uses the format that takes only the count. Otherwise both the count and the
     * limit are passed, for example 2 and 9.
     */
    private void updateFinishText(int count) {
        String hint;
        if (config.maxCount == 0) {
            hint = getString(R.string.gallery_finish_max, count);
        } else {
            hint = getString(R.string.gallery_finish, count, config.maxCount);
        }
        titleBar.setRightText(hint);
    }

    @Override
    public com.norrovex.core.base.BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View createContentView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        // initTitleBar must run before titleBar.layoutId is read, because it creates titleBar. It
        // also fills the config that bind reads.
        View view = layoutInflater.inflate(R.layout.gallery_activity, viewGroup, false);
        TitleBarConfig titleBarConfig = new TitleBarConfig();
        initTitleBar(titleBarConfig);
        ViewGroup titleGroup = view.findViewById(R.id.flTitleBar);
        layoutInflater.inflate(titleBar.layoutId(), titleGroup, true);
        titleBar.bind(this, titleGroup, titleBarConfig);
        return view;
    }

    public void initTitleBar(TitleBarConfig titleBarConfig) {
        titleBar = new GalleryTitleBar();
        // The title's center area opens or closes the folder dialog.
        titleBarConfig.setTitleCenterClickListener((view) -> onFolderButtonClick(view));
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        config = PickConfig.getInstance();
        if (config == null) {
            finish();
            return;
        }
        RecyclerView coverView = (RecyclerView) findViewById(R.id.recyclerView);
        loadingView = new LoadingController(coverView, new ErrorPage(Scene.DEFAULT) {
            @Override
            public void onRetry() {
                reload();
            }
        });

        selection.restoreState(savedInstanceState);
        selection.setItems(config.selectedPhotos);

        folderPicker = new FolderDialog(this);
        // Only selectMode 1 gives the multiple picker; every other value falls to the single
        // picker.
        if (config.isMultiple()) {
            mediaDisplay = new MultiplePicker(this, selection);
        } else {
            mediaDisplay = new SinglePicker(this, selection);
        }
        // Both the loading controller and the picker are attached to the same RecyclerView.
        mediaDisplay.attach(coverView, mediaDisplay.getAdapter());
        albumCollection = new AlbumCollection(this);
        mediaCollection = new AlbumMediaCollection(this);

        titleBar.setRightClickListener((v) -> onRightClick(v));
        // Selection changes reported by the picker refresh the finish text. The next call sets it
        // once up front from the restored count.
        mediaDisplay.setListener(this::onSelectionChanged);
        updateFinishText(selection.count());
        reload();
    }

    @Override
    public void onItemClick(PhotoInfo item, RecyclerView.ViewHolder holder) {
        // Sends the current folder, the tapped photo and a bundle of the current selection to the
        // preview screen. Its result comes back through onActivityResult.
        Intent extras = new Intent(this, AlbumPreviewActivity.class);
        extras.putExtra("extra_album", currentFolder);
        extras.putExtra("extra_item", item);
        extras.putExtra("extra_default_bundle", selection.createStateBundle());
        startActivityForResult(extras, 23);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the picker to interpret.
        mediaDisplay.handleResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        // The session is cleared only when the config carries an upload target. The collections
        // are released and the shared config is reset before the superclass teardown.
        if (config != null && config.hasUpload()) {
            AppSession.getInstance().clear();
        }
        if (mediaDisplay != null) {
            mediaDisplay.destroy();
            mediaDisplay = null;
        }
        folderPicker = null;
        if (albumCollection != null) {
            albumCollection.release();
        }
        if (mediaCollection != null) {
            mediaCollection.release();
        }
        if (config != null) {
            config.reset();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open folder dialog and otherwise finishes the activity. Because
        // true is returned for every key, no key event reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (folderPicker.getDialog() != null && folderPicker.getDialog().isShowing()) {
                folderPicker.getDialog().dismiss();
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selection so that selection.restoreState in initView can bring it back after
        // recreation.
        selection.saveState(outState);
    }
}
