/*
 * Contract for the folder chooser: show it under a title bar with a selection listener, feed it
 * folders, and query its popup and whether it is empty.
 */
package com.soldalin.android.ui.album.gallery.folder;

import com.soldalin.android.ui.album.gallery.GalleryTitleBar;
import com.soldalin.android.ui.album.gallery.model.FolderInfo;
import com.soldalin.android.ui.dialog.PopupDialog;

import java.util.List;

public interface FolderView {

    void show(final GalleryTitleBar v, FolderDialog.FolderListener listener);
    // 设置文件夹
    void setFolders(List<FolderInfo> folders);
    // 获得dialog
    PopupDialog getDialog();
    // 文件夹是否为空
    boolean isEmpty();
}
