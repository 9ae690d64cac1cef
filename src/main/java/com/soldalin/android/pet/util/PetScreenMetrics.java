/*
 * Two static helpers for screen measurement: the status bar height read from the platform's dimen
 * resource, and a dp to pixel conversion.
 */
package com.soldalin.android.pet.util;

import android.content.Context;
import android.content.res.Resources;

import com.norrovex.core.app.AppContext;

/**
 * 屏幕度量：状态栏（刘海）高度与 dp 换算。
 * 贴边、边界判断时，屏幕可用区域从状态栏下方算起。
 */
public class PetScreenMetrics {

    /** 状态栏高度（像素），取不到时为 0 */
    public static int getStatusBarHeight() {
        Resources res = AppContext.Companion.getInstance().getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so 0 is returned instead of
        // doing a lookup that would fail.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5
        // + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
