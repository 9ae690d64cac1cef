/*
 * Shows one ImageView dot per banner page in a horizontal row, switching each dot between a
 * selected and an unselected drawable. setupIndicators must run first: it builds the dots, marks
 * the first one selected and registers this layout as the banner's page listener. After that,
 * onPageSelected redraws every dot from the shared indicators list.
 */
package com.soldalin.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.norrovex.lib.util.DensityUtils;
import com.norrovex.lib.widget.banner.Banner;
import com.lorlelor.xxzc.R;

import java.util.ArrayList;
import java.util.List;

public class BannerIndicatorLayout extends LinearLayout implements ViewPager.OnPageChangeListener{

    private Context context;

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    /**
     * Read with a default of 2, then passed through dp2px when each dot's margins are set.
     */
    private int leftMargin;
    private int rightMargin;

    /**
     * One entry per dot, in page order, so a list index matches the page position that
     * onPageSelected receives.
     */
    private List<ImageView> indicators;

    public BannerIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);

        indicators = new ArrayList<>();

        // The numeric arguments below are indices into the BannerIndicatorLayout styleable, and
        // recycle must come after the last read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicatorLayout);
        selectedDrawable = attributes.getDrawable(2);
        unselectedDrawable = attributes.getDrawable(3);

        leftMargin = attributes.getDimensionPixelSize(14,2);
        rightMargin = attributes.getDimensionPixelSize(15,2);
        attributes.recycle();
    }

    /**
     * Each call appends size new dots to any already present, since neither the list nor the child
     * views are cleared. With size 0 no dots are added, but the listener is still registered.
     */
    public void setupIndicators(Banner banner,int size){
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            // Built from this layout's own LayoutParams, after which the left and right margins
            // are overwritten.
            MarginLayoutParams layoutParams = (MarginLayoutParams) generateLayoutParams(getLayoutParams());
            layoutParams.leftMargin = DensityUtils.dp2px(context, leftMargin);
            layoutParams.rightMargin = DensityUtils.dp2px(context, rightMargin);
            imageView.setLayoutParams(layoutParams);

            // Every dot starts unselected, and the first is then switched to selected to match
            // page 0.
            imageView.setImageDrawable(unselectedDrawable);
            if(i==0){
                imageView.setImageDrawable(selectedDrawable);
            }
            indicators.add(imageView);
            addView(imageView);
        }
        banner.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * With 4 dots and position 2, dots 0, 1 and 3 get the unselected drawable and dot 2 gets the
     * selected one. A position past the end leaves every dot unselected.
     */
    @Override
    public void onPageSelected(int position) {
        int size = indicators.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = indicators.get(i);
            imageView.setImageDrawable(unselectedDrawable);
            if(i==position){
                imageView.setImageDrawable(selectedDrawable);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
