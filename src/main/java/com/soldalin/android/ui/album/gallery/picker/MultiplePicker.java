/*
 * Handles picking several photos. The grid adapter updates the shared SelectionHolder, and confirm
 * turns the selection into file paths. Those paths are either posted as a GalleryEvent, closing
 * the activity, or passed to the upload screen when PickConfig has upload settings. handleResult
 * finishes the flow when the upload screen (request 122) or the preview screen (request 23)
 * returns.
 */
package com.soldalin.android.ui.album.gallery.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.Toaster;

import com.lorlelor.xxzc.R;
import com.norrovex.core.app.AppContext;
import com.soldalin.android.model.UploadImage;
import com.soldalin.android.model.event.GalleryEvent;
import com.soldalin.android.ui.album.UploadImagesPresent;
import com.soldalin.android.ui.album.gallery.PickConfig;
import com.soldalin.android.ui.album.gallery.adapter.ItemClickListener;
import com.soldalin.android.ui.album.gallery.adapter.MultipleAdapter;
import com.soldalin.android.ui.album.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.android.ui.album.gallery.collection.SelectionHolder;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;
import com.soldalin.android.util.Navigator;
import com.soldalin.android.util.UriUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiplePicker extends BasePicker {

    private PickConfig config;
    private RecyclerViewCursorAdapter adapter2;
    /**
     * The hosting activity must implement ItemClickListener; the constructor casts it and fails
     * with ClassCastException otherwise.
     */
    private ItemClickListener host;

    /**
     * 多选相册管理类。
     * activity 需实现图片点击事件。
     */
    public MultiplePicker(Activity activity, SelectionHolder selection) {
        super(activity, selection);
        this.config = PickConfig.getInstance();
        this.host = (ItemClickListener) activity;
    }

    @Override
    public RecyclerViewCursorAdapter getAdapter() {
        // Each call builds a new adapter and keeps it in adapter2, which handleResult refreshes
        // after a preview, so getAdapter must be called before such a result arrives.
        adapter2 = new MultipleAdapter(selection, host, () -> this.notifySelection());
        return adapter2;
    }

    @Override
    public void confirm() {
        // 没有选择图片
        if (selection.isEmpty()) {
            Toaster.instance.showGlobalToast(AppContext.Companion.getInstance().getString(R.string.dialog_photo_choose));
            return;
        }

        ArrayList<String> paths = new ArrayList<>();
        if (selection != null) {
            // Paths follow pick order, since getItems copies the insertion-ordered selection.
            for (PhotoInfo item : selection.getItems()) {
                paths.add(UriUtils.getPath(item.uri));
            }
        }
        uploadOrFinish(paths);
    }

    @Override
    public void destroy() {

    }

    private void notifySelection() {
        if (listener != null)
            listener.onPhotoClick(selection.count());
    }

    /**
     * 上传界面返回结果后，发送事件并关闭本界面
     */
    private void finishWithEvent(GalleryEvent event) {
        // Posts a new event that keeps this picker's config title and takes only the data from the
        // upload screen's event.
        EventBus.getDefault().post(new GalleryEvent(config.title, event.getData()));
        activity.finish();
    }

    /**
     * 直接返回图片数据，或根据配置跳转到上传界面。
     */
    private void uploadOrFinish(ArrayList<String> paths) {
        if (!config.hasUpload()) {
            EventBus.getDefault().post(new GalleryEvent(config.title, paths));
            activity.finish();
        } else {
            UploadImage uploadImage = config.uploadImage;
            uploadImage.setImgsIds(paths);
            uploadImage.setExtraData(config.title);
            // The upload screen answers with request code 122, which handleResult passes on to
            // finishWithEvent.
            Navigator.INSTANCE.openUploadImages(activity, uploadImage, 122);
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 122 && Activity.RESULT_OK == resultCode) {
            if (data != null && data.getExtras() != null) {
                Serializable serializable = data.getExtras().getSerializable(UploadImagesPresent.Companion.getResultKey());
                if(serializable != null)
                    finishWithEvent((GalleryEvent) serializable);
            }
        }

        // 预览界面返回：确认选择则直接返回结果，否则同步选中状态
        if(requestCode == 23){
            // The preview sends back its own selection under the same "state_selection" key that
            // SelectionHolder uses. This branch runs for request 23 whatever the result code.
            Bundle bundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<PhotoInfo> photoInfos =  bundle.getParcelableArrayList("state_selection");

            // When the preview confirmed, its selection is sent on directly. Otherwise it replaces
            // the current selection, and the grid and the count listener are refreshed to match.
            if(data.getBooleanExtra("extra_result_apply", false)){
                ArrayList<Uri> selectedPhotos = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                if (photoInfos != null) {
                    for (PhotoInfo photoInfo : photoInfos) {
                        selectedPhotos.add(photoInfo.getContentUri());
                        selectedPaths.add(UriUtils.getPath(photoInfo.getContentUri()));
                    }
                }
                uploadOrFinish(selectedPaths);
            }else{
                selection.setItems(photoInfos);
                adapter2.notifyDataSetChanged();
                if (listener != null)
                    listener.onPhotoClick(selection.count());
            }
        }
    }
}
