/*
 * Shows an extra image beside the pet in its own overlay window, sized from the special frame's
 * drawable and scaled like the pet's base frame. The size and offsets are fixed in the
 * constructor. showEffect only positions and reveals the window, and only in state 1014.
 */
package com.soldalin.android.pet.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorlelor.xxzc.R;
import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.model.PetStateFrame;
import com.soldalin.android.pet.model.ScreenEdge;
import com.soldalin.android.pet.util.PetPositionHelper;
import com.soldalin.android.pet.window.WindowParamsFactory;

/**
 * 宠物特效行为，展示额外图层并管理对应尺寸。
 */
public class PetSpecialEffect extends PetBehavior {

    public final View effectView;
    private final ImageView effectImage;
    /** 特效宽度 */
    private final int effectWidth;
    /** 特效高度 */
    private final int effectHeight;
    /** 特效显示偏移的x坐标 */
    private final int effectOffsetX;
    /** 特效显示偏移的y坐标 */
    private final int effectOffsetY;

    /** 特效布局层参数 */
    private final WindowManager.LayoutParams effectLayoutParams;
    /** 是否显示特效 */
    private boolean effectVisible;

    /** 构造特效行为实例 */
    public PetSpecialEffect(FloatWindowView floatWindowView) {
        super(floatWindowView);

        PetStateFrame currentPet = pet.getSpecialFrame();

        effectView = LayoutInflater.from(context).inflate(R.layout.layout_special, null);
        effectImage = effectView.findViewById(R.id.ivSpecial);
        // Width and height are the special drawable's intrinsic size times the base frame's width
        // and height scale; the two offsets scale the frame's getDurationMs and getRepeatCount
        // values in the same way.
        effectWidth = (int) (PetPositionHelper.getWidthScale(petOverlay, pet.getBaseFrame()) * currentPet.getDrawable().getIntrinsicWidth());
        effectHeight = (int) (PetPositionHelper.getHeightScale(petOverlay, pet.getBaseFrame()) * currentPet.getDrawable().getIntrinsicHeight());
        effectOffsetX = (int) (PetPositionHelper.getWidthScale(petOverlay, pet.getBaseFrame()) * currentPet.getDurationMs());
        effectOffsetY = (int) (PetPositionHelper.getHeightScale(petOverlay, pet.getBaseFrame()) * currentPet.getRepeatCount());

        // The special frame's drawable is also set as the pet drawable; effectImage only gets its
        // size here.
        setPetDrawable(currentPet.getDrawable());
        ViewGroup.LayoutParams effectLayout = effectImage.getLayoutParams();
        effectLayout.width = effectWidth;
        effectLayout.height = effectHeight;
        effectImage.setLayoutParams(effectLayout);
        effectLayoutParams = WindowParamsFactory.createLayoutParams(context);
        // Added with the inherited layoutParams and hidden; showEffect moves it with
        // effectLayoutParams.
        windowManager.addView(effectView, layoutParams);
        effectView.setVisibility(View.GONE);

        effectVisible = false;
    }

    /**
     * 隐藏特效动画
     */
    public void hideEffect() {
        effectView.setVisibility(View.GONE);
        effectVisible = false;
    }

    public boolean isEffectShowing() {
        return effectVisible;
    }

    /** 在宠物周边展示特效动画，并保持同步朝向 */
    public void showEffect(final WindowManager.LayoutParams layoutParams) {
        if (petOverlay.getCurPetState() == 1014) {
            // A pet scaleX of 1 puts the effect on the pet's left, overlapping by effectOffsetX
            // plus the left edge offset. Any other scaleX mirrors it to the right side and flips
            // the image with scaleX -1.
            if (petOverlay.getPetView().getScaleX() == 1) {
                effectLayoutParams.x = layoutParams.x - effectWidth + effectOffsetX + PetPositionHelper.getEdgeOffset(petOverlay, pet.getBaseFrame(), ScreenEdge.Left);
                effectImage.setScaleX(1);
            } else {
                effectLayoutParams.x = layoutParams.x + petOverlay.getPetWidth() - effectOffsetX - PetPositionHelper.getEdgeOffset(petOverlay, pet.getBaseFrame(), ScreenEdge.Left);
                effectImage.setScaleX(-1);
            }
            // The effect sits above the pet, lowered by effectOffsetY; outside state 1014 the
            // method does nothing, even to an effect already visible.
            effectLayoutParams.y = layoutParams.y - effectHeight + effectOffsetY;
            effectView.setVisibility(View.VISIBLE);
            windowManager.updateViewLayout(effectView, effectLayoutParams);
            effectVisible = true;
        }
    }
}
