/*
 * Collects uCrop extras into a Bundle through chained calls and then starts CropActivity for a
 * result. The input and output URIs are set at creation, and the aspect ratio and maximum size are
 * set as they are called. The options bundle and the free-style flag are merged only in start.
 * Both static getters read the result back with UCrop.getOutput.
 */
package com.soldalin.android.ui.album.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.UCrop;

/**
 * uCrop 的请求，打开本应用的 CropActivity（请求码 69，失败结果 96）
 */
public class CropHelper {

    public static class CropOptions extends UCrop.Options {
    }

    // uCrop 的 extras；UCrop.getIntent 会加载 UCropActivity（基于 support 库，本应用不用），所以自己拼 Intent
    private final Bundle extras = new Bundle();
    /**
     * withOptions replaces this object wholesale; start writes the resizable flag into whichever
     * options object is current at that time.
     */
    private CropOptions options = new CropOptions();
    private boolean resizable;

    private CropHelper(Uri src, Uri dist) {
        extras.putParcelable(UCrop.EXTRA_INPUT_URI, src);
        extras.putParcelable(UCrop.EXTRA_OUTPUT_URI, dist);
    }

    public static CropHelper of(Uri src, Uri dist) {
        return new CropHelper(src, dist);
    }

    public static Uri getOutput(Intent data) {
        return UCrop.getOutput(data);
    }

    /**
     * Gives the same result as getOutput.
     */
    public static Uri getOutputUri(Intent data) {
        return UCrop.getOutput(data);
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public CropHelper withAspectRatio(float x, float y) {
        extras.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public CropHelper withMaxResultSize(int width, int height) {
        extras.putInt(UCrop.EXTRA_MAX_SIZE_X, width);
        extras.putInt(UCrop.EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public CropHelper withOptions(CropOptions options) {
        this.options = options;
        return this;
    }

    public void start(Activity activity) {
        // Free-style is set from resizable here, overriding whatever the passed options held.
        // putAll then lets option keys overwrite earlier extras that have the same name.
        options.setFreeStyleCropEnabled(resizable);
        extras.putAll(options.getOptionBundle());
        Intent intent = new Intent(activity, CropActivity.class).putExtras(extras);
        // The result comes back to the activity's onActivityResult with UCrop.REQUEST_CROP as the
        // request code.
        activity.startActivityForResult(intent, UCrop.REQUEST_CROP);
    }
}
