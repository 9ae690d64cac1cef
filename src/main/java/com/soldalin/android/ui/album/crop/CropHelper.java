package com.soldalin.android.ui.album.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * uCrop 的请求，打开本应用的 CropActivity（请求码 69，失败结果 96）
 */
public class CropHelper {

    public static class CropOptions extends UCrop.Options {
    }

    private final UCrop uCrop;
    private CropOptions options = new CropOptions();
    private boolean resizable;

    private CropHelper(Uri src, Uri dist) {
        uCrop = UCrop.of(src, dist);
    }

    public static CropHelper of(Uri src, Uri dist) {
        return new CropHelper(src, dist);
    }

    public static Uri getOutput(Intent data) {
        return UCrop.getOutput(data);
    }

    public static Uri getOutputUri(Intent data) {
        return UCrop.getOutput(data);
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public CropHelper withAspectRatio(float x, float y) {
        uCrop.withAspectRatio(x, y);
        return this;
    }

    public CropHelper withMaxResultSize(int width, int height) {
        uCrop.withMaxResultSize(width, height);
        return this;
    }

    public CropHelper withOptions(CropOptions options) {
        this.options = options;
        return this;
    }

    public void start(Activity activity) {
        options.setFreeStyleCropEnabled(resizable);
        uCrop.withOptions(options);
        Intent intent = uCrop.getIntent(activity);
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, UCrop.REQUEST_CROP);
    }
}
