/*
 * Slides the pet over 500 ms from where it is to a docked spot at the nearer side edge, and also
 * pulls it back inside if it sticks out past the top or bottom. init fixes the start position, the
 * deltas and the sprite once, then sets anchoring. run steps the position along an
 * accelerate-decelerate curve and reposts itself on handler every 16 ms. Its last tick snaps to
 * the target, clears anchoring, tilts the image and restores the idle sprite for an interactive
 * pet.
 */
package com.soldalin.android.pet.action;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.ScreenGridConfig;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.util.PetPositionHelper;
import com.soldalin.android.pet.util.PetScreenMetrics;

/**
 * 贴边隐藏行为
 */
public class EdgeHideAction extends PetBehavior implements Runnable {

    private long         startTime;      // 开始执行时间
    private int duration;        // 执行时长
    private Interpolator interpolator;   // 插值器

    /**
     * Each frame offsets from these fixed values rather than from the current position, so
     * truncation errors do not add up.
     */
    private int startX;     // 初始位置X坐标
    private int startY;     // 初始位置Y坐标
    private int deltaX;     // X方向的移动位移
    private int deltaY;     // Y方向的移动位移

    public EdgeHideAction(FloatWindowView overlay) {
        super(overlay);
        init(overlay);
    }

    @Override
    public void init(FloatWindowView overlay) {
        startTime = System.currentTimeMillis();
        interpolator = new AccelerateDecelerateInterpolator();

        startX = layoutParams.x;
        startY = layoutParams.y;

        // The side is chosen by the pet's centre against half the screen width: width 1080,
        // petWidth 200 and x 400 give centre 500, so the pet docks left.
        int x = startX + petOverlay.getPetWidth() / 2;  // 中心点的X值
        // 根据宠物的互动状态显示需要的静态图片或行走图片
        if (petOverlay.getPet().isInteractive()) {
            setPetDrawable(pet.getWalkSprites().getDrawable());
            if (x > petOverlay.getScreenWidth() / 2) {
                petImage.setScaleX(-1);
            } else {
                petImage.setScaleX(1);
            }
        } else {
            setPetDrawable(pet.getIdleSprites().getDrawable());
        }

        int positionOffset = (int) PetPositionHelper.getWidthScale(petOverlay, pet.getIdleSprites());
        // 靠墙面的方向
        if (x <= petOverlay.getScreenWidth() / 2) {
            if (ScreenGridConfig.Companion.getLazyInstance().isActive()) {
                // With the grid active, the pet docks past the left edge. Otherwise deltaX is
                // measured against the status bar height.
                deltaX = -layoutParams.x - positionOffset - petOverlay.getPetWidth() / 2;
            } else {
                deltaX = PetScreenMetrics.getStatusBarHeight() - layoutParams.x - positionOffset - petOverlay.getPetWidth() / 2;
            }
        } else {
            // Final x is screenWidth - petWidth/2 + positionOffset: width 1080, petWidth 200,
            // offset 40 and x 700 give deltaX 320 and a final x of 1020.
            deltaX = petOverlay.getScreenWidth() - layoutParams.x - petOverlay.getPetWidth() + positionOffset + petOverlay.getPetWidth() / 2;
        }

        // 超出上边界或下边界时的纵向位移
        if (layoutParams.y <= 0) {
            deltaY = -layoutParams.y;
        } else if (layoutParams.y + petOverlay.getPetHeight() >= petOverlay.getScreenHeight()) {
            deltaY = petOverlay.getScreenHeight() - layoutParams.y - petOverlay.getPetHeight();
        }

        duration = 500;  // 移动时间

        petOverlay.setAnchoring(true);
    }

    @Override
    public void run() {
        // Returning here without reposting ends the loop.
        if (!petOverlay.isShowing()) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        if (nowTime >= startTime + duration) {

            // Interpolated steps are truncated to int, so this snaps the pet to the exact target.
            if (layoutParams.x != startX + deltaX || layoutParams.y != startY + deltaY) {
                movePet(startX + deltaX, startY + deltaY);
            }

            petOverlay.setAnchoring(false);

            if (layoutParams.x > petOverlay.getScreenWidth() / 2) {
                petImage.setRotation(-30);
                petImage.setScaleX(1);
            } else {
                petImage.setRotation(30);
                petImage.setScaleX(-1);
            }

            if (petOverlay.getPet().isInteractive()) {
                setPetDrawable(pet.getIdleSprites().getDrawable());
            }

            return;
        }

        // At 250 ms s is 0.5, which this curve maps to 0.5, so a deltaX of 320 puts the pet 160 px
        // along.
        float s = (float) (System.currentTimeMillis() - startTime) / duration;
        float step = interpolator.getInterpolation(s);
        int x = (int) (deltaX * step);
        int y = (int) (deltaY * step);
        movePet(startX + x, startY + y);
        handler.postDelayed(this, 16);
    }
}
