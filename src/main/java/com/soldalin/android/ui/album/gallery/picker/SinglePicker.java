/*
 * Handles picking a single photo with no confirm step: the adapter's callback calls selectCurrent
 * as soon as a photo is chosen. The photo goes to the crop screen first when PickConfig has a crop
 * config and the photo is not a GIF. The crop result comes back through handleResult and continues
 * to uploadOrFinish. uploadOrFinish either posts the path as a GalleryEvent and closes the
 * activity or opens the upload screen, whose result also returns through handleResult.
 */
package com.soldalin.android.ui.album.gallery.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.util.Toaster;

import com.lorlelor.xxzc.R;
import com.soldalin.android.model.UploadImage;
import com.soldalin.android.model.event.GalleryEvent;
import com.soldalin.android.net.util.UrlUtils;
import com.soldalin.android.ui.album.UploadImagesPresent;
import com.soldalin.android.ui.album.crop.CropConfig;
import com.soldalin.android.ui.album.crop.CropHelper;
import com.soldalin.android.ui.album.gallery.PickConfig;
import com.soldalin.android.ui.album.gallery.adapter.RecyclerViewCursorAdapter;
import com.soldalin.android.ui.album.gallery.adapter.SingleAdapter;
import com.soldalin.android.ui.album.gallery.collection.SelectionHolder;
import com.soldalin.android.ui.album.gallery.model.PhotoInfo;
import com.soldalin.android.util.FileCache;
import com.soldalin.android.util.Navigator;
import com.soldalin.android.util.UriUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class SinglePicker extends BasePicker {

    private PickConfig config;

    /**
     * 单选相册管理类。
     */
    public SinglePicker(Activity activity, SelectionHolder selection) {
        super(activity, selection);
        config = PickConfig.getInstance();
    }

    @Override
    public RecyclerViewCursorAdapter getAdapter() {
        return new SingleAdapter(selection, () -> this.selectCurrent());
    }

    @Override
    public void destroy() {

    }

    @Override
    public void confirm() {
        // do nothing for single mode of picker return on selection auto
    }

    private void selectCurrent() {
        // Only the first selected photo is used; with nothing selected the call does nothing.
        if (selection.count() > 0) {
            PhotoInfo photo = selection.getItems().get(0);
            // When a crop starts, the flow stops here and resumes in handleResult once the crop
            // screen returns.
            if (cropIfNeeded(photo)) // 需要根据配置裁剪图片
                return;
            uploadOrFinish(photo);
        }
    }

    /**
     * 上传界面返回结果后，发送事件并关闭本界面
     */
    private void finishWithEvent(GalleryEvent event) {
        EventBus.getDefault().post(new GalleryEvent(config.title, event.getData()));
        activity.finish();
    }

    /**
     * 通过不同配置的模式对图片进行上传
     */
    private void uploadOrFinish(PhotoInfo photo) {
        ArrayList<String> paths = new ArrayList<>();
        if (photo != null) {
            paths.add(UriUtils.getPath(photo.uri));
        }
        // A path that is already an HTTP URL skips the upload screen even when upload is
        // configured, as does having no upload configuration.
        if (UrlUtils.isHttpUrl(paths.get(0)) || !config.hasUpload()) {
            EventBus.getDefault().post(new GalleryEvent(config.title, paths));
            activity.finish();
        } else {
            UploadImage uploadImage = config.uploadImage;
            uploadImage.setImgsIds(paths);
            uploadImage.setExtraData(config.title);
            Navigator.INSTANCE.openUploadImages(activity, uploadImage, 122);
        }
    }

    /**
     * 是否设置了裁剪配置
     * @return 是否需要裁剪，false,直接上传图片、true需要对图片进行裁剪。
     */
    private boolean cropIfNeeded(PhotoInfo photo) {
        CropConfig cropConfig = config.cropConfig;
        if (!photo.isGif() && cropConfig != null) {
            // The millisecond timestamp in the name, as in crop_<millis>.jpg, gives each crop its
            // own cache file.
            File cacheFile = FileCache.INSTANCE.getCacheFile(FileCache.CacheDir.IMAGE_CACHE, "crop_" + System.currentTimeMillis() + ".jpg");
            startCrop(activity, photo.uri, cacheFile, cropConfig.maxWidth, cropConfig.maxHeight, cropConfig.freeStyleCrop);
			return true;
        }
        return false;
    }

    /**
     * 裁剪图片。
     */
    private void startCrop(Activity activity, Uri src, File dist, int width, int height, boolean canChangeSize) {
        CropHelper cropHelper = CropHelper.of(src, Uri.fromFile(dist));
        cropHelper.setResizable(canChangeSize);
        // The same values set both the aspect ratio and the size cap. For example, 800 by 600
        // gives a 4:3 crop no larger than 800x600 pixels.
        cropHelper.withAspectRatio(width, height);
        cropHelper.withMaxResultSize(width, height);
        // The extra frame and layer options are applied only to free-style crops.
        if(canChangeSize) {
            CropHelper.CropOptions options = new CropHelper.CropOptions();
            options.setCircleDimmedLayer(true);
            options.setShowCropFrame(true);
            options.setCropFrameColor(activity.getResources().getColor(R.color.white));
            options.setCropFrameStrokeWidth(10);
            options.setShowCropGrid(false);
            options.setHideBottomControls(false);
            cropHelper.withOptions(options);
        }
        cropHelper.start(activity);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // 裁剪完成
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            // On a crop result (request 69 with RESULT_OK), the first selected photo's uri is
            // replaced with the cropped file's uri. The photo is then sent on directly, without
            // another crop check, so the crop cannot repeat.
            PhotoInfo selected = selection.getItems().get(0);
            selected.uri = CropHelper.getOutput(data);
            uploadOrFinish(selected);
            return;
        }

        // 裁剪失败
        if (resultCode == 96) {
            // Result code 96 is matched without checking the request code and shows the crop
            // failure message.
            Toaster.instance.showMessage(R.string.crop_fail);
            return;
        }

        // On an upload screen result, the returned GalleryEvent's data is reposted under this
        // picker's title before the activity closes.
        if (requestCode == 122 && Activity.RESULT_OK == resultCode) {
            if (data != null && data.getExtras() != null) {
                Serializable serializable = data.getExtras().getSerializable(UploadImagesPresent.Companion.getResultKey());
                if(serializable != null)
                    finishWithEvent((GalleryEvent) serializable);
            }
        }
    }
}
