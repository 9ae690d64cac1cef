/*
 * Pages at or left of position 0 keep full size, while pages to the right shrink linearly down to
 * 0.85.
 */
package com.norrovex.lib.widget.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 当前页原大，右侧将要进入的页按距离缩小
 */
public class ScaleRightTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Position 0.5 gives 1 − 0.15 × 0.5 = 0.925; position 1 and beyond clamp at 0.85.
        float scale = position <= 0 ? 1f : Math.max(MIN_SCALE, 1 - (1 - MIN_SCALE) * position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
