/*
 * Provides static geometry tests that place the floating pet window relative to the screen, using
 * its layout position, on-screen pet size and screen size. getEdgeOffset scales the current
 * frame's transparent margins from drawable pixels to screen pixels, so an edge counts as reached
 * when the visible art touches it, not the window box. Whether the status bar height shifts the
 * left or top boundary depends on whether ScreenGridConfig is active.
 */
package com.soldalin.android.pet.util;

import android.view.WindowManager;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.ScreenGridConfig;
import com.soldalin.android.pet.model.PetFrame;
import com.soldalin.android.pet.model.ScreenEdge;

public class PetPositionHelper {
    /**
     * On-screen height divided by intrinsic height; for example, 200 / 100 gives 2.0. A drawable
     * with no intrinsic size reports -1, which makes the scale negative.
     */
    public static float getHeightScale(FloatWindowView window, PetFrame frame) {
        return window.getPetHeight() * 1.0f / frame.getDrawable().getIntrinsicHeight();
    }

    /**
     * 按当前缩放比例计算指定边的透明像素偏移
     */
    public static int getEdgeOffset(FloatWindowView window, PetFrame frame, ScreenEdge edge) {
        // The cast truncates; for example, a left margin of 12 at width scale 1.55 gives 18.6,
        // which becomes 18.
        float scale;
        switch (edge) {
            case Left:
                scale = getWidthScale(window, frame);
                return  (int) (frame.getLeft() * scale);
            case top:
                scale = getHeightScale(window, frame);
                return (int) (frame.getTop() * scale);
            case right:
                scale = getWidthScale(window, frame);
                return  (int) (frame.getRight() * scale);
            case bottom:
                scale = getHeightScale(window, frame);
                return (int) (frame.getBottom() * scale);
            default:
                return 0;
        }
    }

    public static float getWidthScale(FloatWindowView window, PetFrame frame) {
        return window.getPetWidth() * 1.0f / frame.getDrawable().getIntrinsicWidth();
    }




    //------------------------------------------分割线---------------------------------------------//

    // 当前猫是否在底边
    public static boolean isAtBottomEdge(FloatWindowView window, PetFrame frame) {

        // The bottom margin is not considered. For example, y 1800 plus height 200 on a 2000-pixel
        // screen counts as at the bottom.
        return window.getParams().y + window.getPetHeight() >= window.getScreenHeight();
    }

    // 是否到达左边界
    public static boolean isOffLeftEdge(FloatWindowView window, PetFrame frame) {
      // When the grid config is active, the edge is at minus the left margin; otherwise it is
      // shifted by the status bar height.
      if( ScreenGridConfig.Companion.getInstance().isActive()) {
          return window.getParams().x <= -getEdgeOffset(window, frame, ScreenEdge.Left);
      } else {
          return window.getParams().x <= PetScreenMetrics.getStatusBarHeight() - getEdgeOffset(window, frame, ScreenEdge.Left);
      }
    }

    // 是否到达右边界
    public static boolean isOffRightEdge(FloatWindowView window, PetFrame frame) {
        // The window may pass the screen's right side by the scaled right margin before this
        // returns true.
        return window.getParams().x + window.getPetWidth() >= window.getScreenWidth() + getEdgeOffset(window, frame, ScreenEdge.right);
    }

    // 是否到达顶边
    public static boolean isOffTopEdge( FloatWindowView window, PetFrame frame) {
        if( ScreenGridConfig.Companion.getInstance().isActive()) {
            // With the grid active, the top limit moves down by the status bar height; for
            // example, bar 60 and margin 10 make y 50 or less count as off the top.
            return window.getParams().y <= PetScreenMetrics.getStatusBarHeight()- getEdgeOffset( window, frame, ScreenEdge.top);
        } else {
            return window.getParams().y <= -getEdgeOffset(window, frame, ScreenEdge.top);
        }
    }

    // 猫是否完全显示
    public static  boolean isFullyVisible( FloatWindowView window, PetFrame frame) {
        WindowManager.LayoutParams params = window.getParams();
        int leftSpace = getEdgeOffset(window, frame, ScreenEdge.Left);
        int x = ScreenGridConfig.Companion.getInstance().isActive()
                ? params.x + leftSpace :
                params.x + leftSpace - PetScreenMetrics.getStatusBarHeight();
        int y = ScreenGridConfig.Companion.getInstance().isActive()
                ?  params.y + getEdgeOffset(window, frame, ScreenEdge.top) - PetScreenMetrics.getStatusBarHeight():
                params.y + getEdgeOffset(window, frame, ScreenEdge.top);
        // The right side subtracts the right margin, mirroring isOffRightEdge.
        int right = params.x + window.getPetWidth() - getEdgeOffset(window, frame, ScreenEdge.right);
        int bottom = params.y + window.getPetHeight();
        // All comparisons are strict, so art exactly touching any edge does not count as fully
        // visible.
        return x > 0 && right < window.getScreenWidth() && y > 0 && bottom < window.getScreenHeight();
    }

    // 是否在左边缘
    public static  boolean isAtLeftEdge(FloatWindowView window, PetFrame frame) {
        // Ignores frame margins and is true at any x of 0 or less.
        return window.getParams().x <= 0;
    }

    public static  boolean isAtRightEdge(FloatWindowView window, PetFrame frame) {
        return window.getParams().x + window.getPetWidth() >= window.getScreenWidth() + getEdgeOffset(window, frame, ScreenEdge.top);
    }

}
