/*
 * Converts a pet frame's drawable-space measurements into on-screen pixels and tests the pet
 * view's position against the screen borders. The scales are the view's pet size divided by the
 * frame drawable's intrinsic size. edgeOffset multiplies one of the frame's edge values by the
 * matching scale. The border tests shift each border by that offset, and the left and top tests
 * also shift by the status bar height, depending on whether ScreenGridConfig's lazy instance is
 * active.
 */
package com.soldalin.android.ui.core;

import com.soldalin.android.pet.ScreenGridConfig;
import com.soldalin.android.pet.model.PetFrame;
import com.soldalin.android.pet.model.ScreenEdge;
import com.soldalin.android.pet.util.PetScreenMetrics;

public class PetGeometry {

    /**
     * Ratio of displayed to intrinsic height: a pet height of 200 over an intrinsic height of 100
     * gives 2.0. The 1.0f factor forces float division.
     */
    public static float heightScale(PreviewActionView view, PetFrame frame) {
        return 1.0f * view.getPetHeight() / frame.getDrawable().getIntrinsicHeight();
    }

    /**
     * Left and right use the width scale, and top and bottom use the height scale. For example, a
     * frame left value of 10 at width scale 2.0 gives 20 px. The default branch leaves scale at 0
     * and returns 0.
     */
    public static int edgeOffset(PreviewActionView view, PetFrame frame, ScreenEdge edge) {
        float scale = 0;
        int width = 0;
        switch (edge) {
            case Left:
                scale = widthScale(view, frame);
                width = frame.getLeft();
                break;
            case top:
                scale = heightScale(view, frame);
                width = frame.getTop();
                break;
            case right:
                scale = widthScale(view, frame);
                width = frame.getRight();
                break;
            case bottom:
                scale = heightScale(view, frame);
                width = frame.getBottom();
                break;
            default:
                break;
        }
        return (int) (scale * width);
    }

    public static float widthScale(PreviewActionView view, PetFrame frame) {
        return 1.0f * view.getPetWidth() / frame.getDrawable().getIntrinsicWidth();
    }

    /**
     * The frame argument is not read. The test is only whether the pet's bottom has reached the
     * measured screen height.
     */
    public static boolean isAtBottom(PreviewActionView view, PetFrame frame) {
        return view.getPetY() + view.getPetHeight() >= view.getScreenHeight();
    }

    public static boolean isOffLeft(PreviewActionView view, PetFrame frame) {
        if (ScreenGridConfig.companion.getLazyInstance().isActive()) {
            return view.getPetX() <= -edgeOffset(view, frame, ScreenEdge.Left);
        } else {
            return view.getPetX() <= PetScreenMetrics.getStatusBarHeight() - edgeOffset(view, frame, ScreenEdge.Left);
        }
    }

    /**
     * Example: screen 1080, pet width 200 and right offset 20 put the trigger at x >= 900.
     */
    public static boolean isOffRight(PreviewActionView view, PetFrame frame) {
        return view.getPetX() + view.getPetWidth() >= view.getScreenWidth() + edgeOffset(view, frame, ScreenEdge.right);
    }

    public static boolean isOffTop(PreviewActionView view, PetFrame frame) {
        if (ScreenGridConfig.companion.getLazyInstance().isActive()) {
            return view.getPetY() <= PetScreenMetrics.getStatusBarHeight() - edgeOffset(view, frame, ScreenEdge.top);
        } else {
            return view.getPetY() <= -edgeOffset(view, frame, ScreenEdge.top);
        }
    }
}
