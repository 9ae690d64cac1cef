/*
 * Supplies the gallery's title bar. bind looks up views in the inflated title layout and applies a
 * TitleBarConfig; afterwards the activity changes the title, the right-hand action text and its
 * listener through the other methods. Every method except layoutId uses views stored by bind, so
 * bind must run first.
 */
package com.soldalin.android.ui.album.gallery;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.framework.core.ui.titlebar.TitleBarConfig;
import base.framework.core.ui.titlebar.TitleBarProvider;

import com.lorlelor.xxzc.R;

public class GalleryTitleBar implements TitleBarProvider {

    private TextView titleText;
    private TextView rightText;
    private LinearLayout centerLayout;
    private ImageView rightIcon;

    @Override
    public int layoutId() {
        return R.layout.titlebar_gallery;
    }

    @Override
    public void bind(Activity activity, ViewGroup mTitleBar, TitleBarConfig config) {
        centerLayout = mTitleBar.findViewById(R.id.title_center);
        titleText = mTitleBar.findViewById(R.id.tvTitle);
        rightText = mTitleBar.findViewById(R.id.tvRight);
        ImageView leftImg = mTitleBar.findViewById(R.id.title_left);
        rightIcon = mTitleBar.findViewById(R.id.ivTypeRight);

        // Visibility, texts and the left icon come from the config. A left icon of 0 keeps the
        // layout's own image.
        centerLayout.setVisibility(config.getTitleCenterVisibility());
        leftImg.setVisibility(config.getTitleLeftVisibility());
        rightText.setVisibility(config.getTitleRightVisibility());
        titleText.setText(config.getTitle());
        rightText.setText(config.getRightText());
        if (config.getTitleLeftIcon() != 0) {
            leftImg.setImageResource(config.getTitleLeftIcon());
        }
        // The center listener is read from the config when the click happens, not when bind runs,
        // so it may be set on the config later.
        centerLayout.setOnClickListener(v -> {
            if (config.getTitleCenterClickListener() != null) {
                config.getTitleCenterClickListener().onClick(v);
            }
        });
        // Taps do nothing unless the left icon is visible. With no listener configured, the tap
        // finishes the activity.
        leftImg.setOnClickListener(v -> {
            if (config.getTitleLeftVisibility() != View.VISIBLE) {
                return;
            }
            if (config.getTitleLeftClickListener() == null) {
                if (activity != null) {
                    activity.finish();
                }
            } else {
                config.getTitleLeftClickListener().onClick(v);
            }
        });
    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    /**
     * Only the displayed text is trimmed, so an argument with its own surrounding spaces never
     * matches.
     */
    public boolean titleEquals(String title) {
        return title.equals(titleText.getText().toString().trim());
    }

    public void showTitle(String title, boolean showRightText) {
        // INVISIBLE rather than GONE keeps the right text's space in the layout, so the bar does
        // not shift.
        rightText.setVisibility(showRightText ? View.VISIBLE : View.INVISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        // The wrapper makes a null listener a no-op instead of failing on click.
        rightText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    /**
     * Rotates the right icon from 0 to 180 degrees when expanding and back from 180 to 0
     * otherwise, over 500 ms.
     */
    public void animateArrow(boolean expand) {
        ObjectAnimator.ofFloat(
                rightIcon,
                "rotation",
                new float[]{expand ? 0.0F : 180.0F, expand ? 180.0F : 0.0F})
                .setDuration(500L)
                .start();
    }

}
