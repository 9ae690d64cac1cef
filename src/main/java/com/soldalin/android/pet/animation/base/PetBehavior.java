package com.soldalin.android.pet.animation.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.WindowManager;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.model.PetFrame;
import com.soldalin.android.pet.model.PetSettings;
import com.soldalin.android.pet.model.ScreenEdge;
import com.soldalin.android.pet.util.PetPositionHelper;

import pl.droidsonroids.gif.GifImageView;

/**
 * 宠物行为抽象基类，封装行为的公共逻辑。
 * <p>
 * 提供 petOverlay 引用、窗口管理器和布局参数的统一持有，
 * 子类只需关注动画逻辑本身。
 */
public abstract class PetBehavior {
    protected Handler handler;
    protected FloatWindowView petOverlay;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected PetSettings pet;
    protected Context context;
    protected GifImageView petImage;
    protected int petWidth;
    protected int petHeight;

    /**
     * Caches the overlay's params, manager, pet view and size at construction, so later changes on
     * the overlay are not seen here; build a new behavior if the overlay changes.
     */
    protected PetBehavior(FloatWindowView overlay) {
        this.petOverlay = overlay;
        this.layoutParams = overlay.getParams();
        this.windowManager = overlay.getManager();
        this.pet = overlay.getPet();
        this.petImage = overlay.getPetView();
        this.petWidth = overlay.getPetWidth();
        this.petHeight = overlay.getPetHeight();
        this.context = overlay.getContext();
        // Shares the overlay's handler, so the action IDs sent here reach the same queue the
        // dispatcher reads.
        this.handler = overlay.handler;
    }

    /**
     * 复用时按当前 petOverlay 重置行为，子类按需覆盖
     */
    public void init(FloatWindowView overlay) {
    }

    /**
     * 提交 layoutParams 变更到 WMS，实际移动宠物窗口位置
     */
    private void updateLayout() {
        // Must run after layoutParams changes; setting x and y alone does not move the window.
        this.windowManager.updateViewLayout(petOverlay, layoutParams);
    }

    /**
     * 以屏幕左边为基准计算宠物的偏移量
     *
     * @param gravity 宠物帧
     * @return 偏移量（像素）
     */
    protected int getAnchorOffset(PetFrame gravity) {
        // The offset is always measured from the left screen edge, whatever the frame asks for.
        return PetPositionHelper.getEdgeOffset(petOverlay, gravity, ScreenEdge.Left);
    }

    /**
     * 检查宠物是否应当隐藏（窗口未显示、当前状态为 1000 或 isKeyboardVisible() 为 true）
     *
     * @return true 表示应该隐藏
     */
    protected boolean shouldHide() {
        // Any one of three conditions hides the pet: the window is not showing, the state code is
        // 1000, or the keyboard is visible.
        return !petOverlay.isShowing()
                || petOverlay.getCurPetState() == 1000
                || petOverlay.isKeyboardVisible();
    }

    /**
     * 设置宠物当前显示的 Drawable
     *
     * @param drawable 要显示的 Drawable 图像
     */
    protected void setPetDrawable(Drawable drawable) {
        // A null drawable keeps the current image rather than clearing it.
        if (drawable == null) {
            return;
        }
        petImage.setImageDrawable(drawable);
    }

    /**
     * 移除指定 Runnable 的回调，并发送动作消息
     *
     * @param runnable 要移除的回调
     * @param action   要分发的动作 ID
     */
    protected void resetAndSend(Runnable runnable, int action) {
        // The runnable is removed first so a pending run of the old behavior cannot fire after the
        // next action is sent.
        handler.removeCallbacks(runnable);
        handler.sendEmptyMessage(action);
    }

    /**
     * 移动宠物到屏幕指定坐标
     *
     * @param x 目标 x 坐标
     * @param y 目标 y 坐标
     */
    protected void movePet(int x, int y) {
        // x and y are written into the shared layoutParams, so the dispatcher's layout updates
        // also use the new position.
        layoutParams.x = x;
        layoutParams.y = y;
        updateLayout();
    }
}
