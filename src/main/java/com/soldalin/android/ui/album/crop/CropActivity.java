/*
 * Hosts a uCrop crop screen. It reads the source and destination URIs, plus display, compression,
 * gesture, aspect-ratio and size options, from "com.yalantis.ucrop." intent extras and applies
 * them to the GestureCropImageView and OverlayView. A loading indicator covers the screen until
 * the image-load callback fires. The confirm, rotate and reset buttons drive the crop view.
 * Confirming crops and writes the image asynchronously, then returns the output URI, aspect ratio,
 * size and angle as the activity result. A load or crop failure instead returns result code 96
 * with the Throwable and closes the screen.
 */
package com.soldalin.android.ui.album.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import base.framework.core.ui.titlebar.TitleBarConfig;

import com.lorlelor.xxzc.R;
import com.norrovex.core.base.BaseActivity;
import com.norrovex.core.base.BasePresenter;
import com.norrovex.core.base.StatusBarValue;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;
import com.soldalin.android.ui.web.ThirdPartTitleBar;

import java.util.ArrayList;

public class CropActivity extends BaseActivity {

    /**
     * Fallback used when the intent names no compression format or an empty one.
     */
    public static final Bitmap.CompressFormat defaultCompressFormat = Bitmap.CompressFormat.JPEG;
    private Bitmap.CompressFormat compressFormat = defaultCompressFormat;
    /**
     * Default quality; processOptions replaces it with the CompressionQuality extra, which also
     * defaults to 90.
     */
    private int compressQuality = 90;
    // gesture modes per tab: 1 = scale, 2 = rotate, 3 = all
    private int[] allowedGestures = new int[]{1, 2, 3};
    /**
     * Assigned in setupViews; cropImageView and overlayView are the two children this UCropView
     * exposes.
     */
    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;

    /**
     * Tint for the logo image, taken from the UcropLogoColor extra.
     */
    private int logoColor;


    public CropActivity() {
        new ArrayList<>();
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater) {
        // The title bar is inflated into the flTitleBar container of the new layout and bound with
        // a config whose title depends on the IsCircle extra.
        View view = inflater.inflate(R.layout.activity_crop, container, false);
        TitleBarConfig titleBarConfig = new TitleBarConfig();
        configTitleBar(titleBarConfig);
        ViewGroup titleGroup = view.findViewById(R.id.flTitleBar);
        ThirdPartTitleBar titleBar = ThirdPartTitleBar.ThirdPartTitleBarFactory.create();
        inflater.inflate(titleBar.layoutId(), titleGroup, true);
        titleBar.bind(this, titleGroup, titleBarConfig);
        return view;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; the screen works with the crop view directly.
        return null;
    }

    @Override
    public void configStatusBar(StatusBarValue config) {
        super.configStatusBar(config);
        // Set after the base defaults, so white replaces whatever color they chose.
        config.setColor(R.color.white);
    }

    public void configTitleBar(TitleBarConfig titleBarConfig) {
        // Round crops get the avatar title and all others the poster title; the extra defaults to
        // false.
        boolean isCircle = getIntent().getBooleanExtra("com.yalantis.ucrop.IsCircle", false);

        titleBarConfig.setTitle(getString(isCircle ? R.string.title_edit_avatar : R.string.title_edit_poster));

    }

    @Override
    @SuppressLint("CheckResult")
    public void initView(View view, Bundle savedInstanceState) {
        // The loading indicator stays up until the transform listener reports load complete or
        // failure.
        showLoading();
        Intent intent = getIntent();
        // Order matters. setupViews finds cropImageView and overlayView, and processOptions
        // (inside setImageData) then configures them. setAllowedGestures reads the array that
        // processOptions may replace. With the default array, tab 0 maps to 1, so only scaling is
        // enabled.
        setupViews(intent);
        setImageData(intent);
        setAllowedGestures(0);

        // Each button's click stream calls the matching handler; the returned subscriptions are
        // not kept, which is why CheckResult is suppressed.
        clicks(findViewById(R.id.flSure)).subscribe(this::onSureClick);
        clicks(findViewById(R.id.vRotate)).subscribe(this::onRotateClick);
        clicks(findViewById(R.id.vReduction)).subscribe(this::onReductionClick);

    }


    @SuppressWarnings("unused")
    private void onSureClick(Object o) throws Exception {
        cropAndSaveImage();
    }

    @SuppressWarnings("unused")
    private void onRotateClick(Object o) throws Exception {
        // Each tap adds -90 degrees to the current angle, so four taps bring it back to where it
        // started.
        rotateByAngle(-90);

    }

    @SuppressWarnings("unused")
    private void onReductionClick(Object o) throws Exception {
        // Zooming to the maximum and then to the minimum leaves the image at its minimum scale,
        // whatever the current zoom; the rotation is then undone.
        cropImageView.zoomInImage(cropImageView.getMaxScale());
        cropImageView.zoomOutImage(cropImageView.getMinScale());

        resetRotation();

    }

    private void setImageData(@NonNull Intent intent) {
        // Both URIs are required; if either is missing, the screen returns an error and finishes.
        Uri inputUri = intent.getParcelableExtra("com.yalantis.ucrop.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // Options are applied before setImageUri, so the aspect ratio and size limits are set
        // before loading starts.
        processOptions(intent);

        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                // A failure to start loading is returned as the error result.
                setResultError(e);
                finish();
            }
        } else {
            setResultError(new NullPointerException(getString(R.string.crop_error_no_input_data)));
            finish();
        }
    }

    private void processOptions(@NonNull Intent intent) {
        // Crop image view options
        String compressFormatName = intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        // A missing or empty name keeps the default; a name that matches no CompressFormat
        // constant makes valueOf throw IllegalArgumentException.
        if (!TextUtils.isEmpty(compressFormatName)) {
            compressFormat = Bitmap.CompressFormat.valueOf(compressFormatName);
        }
        this.compressFormat = (compressFormat == null) ? defaultCompressFormat : compressFormat;

        this.compressQuality = intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", 90);

        int[] allowedGestures = intent.getIntArrayExtra("com.yalantis.ucrop.AllowedGestures");
        // Arrays of any other length are ignored, which keeps the three-entry layout that
        // setAllowedGestures indexes.
        if (allowedGestures != null && allowedGestures.length == 3) {
            this.allowedGestures = allowedGestures;
        }

        cropImageView.setMaxBitmapSize(intent.getIntExtra("com.yalantis.ucrop.MaxBitmapSize", 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.yalantis.ucrop.MaxScaleMultiplier", 10.0F));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.yalantis.ucrop.ImageToCropBoundsAnimDuration", 500));

        // Overlay view options
        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false));
        overlayView.setDimmedColor(intent.getIntExtra("com.yalantis.ucrop.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        overlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.yalantis.ucrop.CircleDimmedLayer", false));
        overlayView.setShowCropFrame(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropFrame", true));
        overlayView.setCropFrameColor(intent.getIntExtra("com.yalantis.ucrop.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        overlayView.setShowCropGrid(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropGrid", true));
        overlayView.setCropGridRowCount(intent.getIntExtra("com.yalantis.ucrop.CropGridRowCount", 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra("com.yalantis.ucrop.CropGridColumnCount", 2));
        overlayView.setCropGridColor(intent.getIntExtra("com.yalantis.ucrop.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // Aspect ratio options
        float aspectRatioX = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0.0f);
        float aspectRatioY = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0.0f);

        int aspectRatioSelectedByDefault = intent.getIntExtra("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("com.yalantis.ucrop.AspectRatioOptions");

        // An explicit X:Y pair wins; for example, 16 and 9 give a target of about 1.78. Otherwise
        // the preset at the default index is used, but only if that index is below the list size.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else if (aspectRatioList != null && aspectRatioSelectedByDefault < aspectRatioList.size()) {
            cropImageView.setTargetAspectRatio(aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioX() / aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioY());
        } else {
            // 0 keeps the source image aspect ratio
            cropImageView.setTargetAspectRatio(0.0F);
        }

        // Result bitmap max size options
        int maxSizeX = intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.yalantis.ucrop.MaxSizeY", 0);

        // Result size limits apply only when both sides are positive; if either is 0, none is set.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        }
    }

    private void setupViews(@NonNull Intent intent) {
        int mostFrequentColor = ContextCompat.getColor(this, R.color.ucrop_color_widget_active);
        //noinspection unused
        int statusBarColor = intent.getIntExtra("com.yalantis.ucrop.UcropColorWidgetActive", mostFrequentColor);
        logoColor = intent.getIntExtra("com.yalantis.ucrop.UcropLogoColor", ContextCompat.getColor(this, R.color.ucrop_color_default_logo));
        cropView = findViewById(R.id.partyCrop);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        // The listener hides the loading indicator and handles the error exit, so it is attached
        // before setImageData starts loading.
        cropImageView.setTransformImageListener(transformImageListener);
        ((ImageView) findViewById(R.id.ivPartyLogo)).setColorFilter(logoColor, PorterDuff.Mode.SRC_ATOP);
    }

    private void setAllowedGestures(int tabPosition) {
        // 1 = scale, 2 = rotate, 3 = all
        cropImageView.setScaleEnabled(allowedGestures[tabPosition] == 3
                || allowedGestures[tabPosition] == 1);
        cropImageView.setRotateEnabled(allowedGestures[tabPosition] == 3
                || allowedGestures[tabPosition] == 2);
    }

    /**
     * Only load outcomes are handled; rotate and scale updates are ignored.
     */
    private final TransformImageView.TransformImageListener transformImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }

        // On success, the crop view fades to full opacity over 300 ms and the loading indicator is
        // removed.
        @Override
        public void onLoadComplete() {
            cropView.animate().alpha(1).setDuration(300)
                    .setInterpolator(new AccelerateInterpolator());
            hideLoading();
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // A load failure ends the screen with the error result.
            hideLoading();
            setResultError(e);
            finish();
        }

    };

    private void rotateByAngle(int angle) {
        cropImageView.postRotate(angle);
        // After each rotation the image is re-fitted so it still covers the crop bounds.
        cropImageView.setImageToWrapCropBounds();

    }

    private void resetRotation() {
        // Rotating by the negative of the current angle returns it to 0; for example, after two
        // taps the angle is -180, and postRotate(180) undoes it.
        cropImageView.postRotate(-cropImageView.getCurrentAngle());
        cropImageView.setImageToWrapCropBounds();
    }


    /**
     * Use {@link #compressFormat} and {@link #compressQuality} to provide output image
     **/
    protected void cropAndSaveImage() {
        // Whichever callback runs hides the loading indicator and finishes, so the screen closes
        // with either a result or an error.
        showLoading();
        cropImageView.cropAndSaveImage(compressFormat, compressQuality, new BitmapCropCallback() {

            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                hideLoading();
                // The reported ratio is the target aspect ratio; width and height come from the
                // saved image.
                returnCropResult(resultUri, cropImageView.getTargetAspectRatio(), imageWidth, imageHeight);
                finish();
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                hideLoading();
                setResultError(t);
                finish();
            }

        });
    }

    /**
     * The caller reads these "com.yalantis.ucrop." keys. The angle is sent as the crop view's
     * current value.
     */
    protected void returnCropResult(Uri uri, float resultAspectRatio, int imageWidth, int imageHeight) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", uri).putExtra("com.yalantis.ucrop.CropAspectRatio", resultAspectRatio)
                .putExtra("com.yalantis.ucrop.ImageWidth", imageWidth).putExtra("com.yalantis.ucrop.ImageHeight", imageHeight)
                .putExtra("com.yalantis.ucrop.angle", cropImageView.getCurrentAngle()));
    }

    protected void setResultError(Throwable throwable) {
        // Result code 96 marks failure for the caller, and the Throwable travels as a Serializable
        // extra.
        setResult(96, new Intent().putExtra("com.yalantis.ucrop.Error", throwable));
    }


    @Override
    protected void onStop() {
        super.onStop();
        // cropImageView is set only once setupViews has run, so the null check covers a stop
        // before that; cancelling stops pending crop-view animations while the screen is hidden.
        if (cropImageView != null) {
            cropImageView.cancelAllAnimations();
        }
    }


}
