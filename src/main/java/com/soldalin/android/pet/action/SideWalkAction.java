/*
 * Steps the pet sideways by one stride on a curve, left in state 1009 and right in state 1010,
 * over the pet's side-walk duration. createAnimator computes the stride and the points from the
 * current position. Each update moves the pet and calls restartAndSend with 1005, 1007 or 1013 on
 * reaching the left edge, the right edge or the bottom.
 */
package com.soldalin.android.pet.action;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.AnimatedPetBehavior;
import com.soldalin.android.pet.evaluator.BezierEvaluator;
import com.soldalin.android.pet.util.PetPositionHelper;

/**
 * 侧边走动行为类
 */
public class SideWalkAction extends AnimatedPetBehavior implements ValueAnimator.AnimatorUpdateListener {

    /**
     * 构造器
     *
     * @param overlay 悬浮窗口视图
     */
    public SideWalkAction(FloatWindowView overlay) {
        super(overlay);
        init(overlay);
    }

    @Override
    protected ValueAnimator createAnimator() {

        // The stride is speed times the width scale, and the whole move covers the stride plus one
        // pet width.
        int distance = (int) (pet.getSpeed() * PetPositionHelper.getWidthScale(petOverlay, pet.getSprites()));  // 向前移动的距离
        PetPositionHelper.getHeightScale(petOverlay, pet.getSprites());

        pet.getLevel();

        PointF startPoint = null;
        PointF controlPoint = null;
        PointF endPoint = null;

        if (petOverlay.getCurPetState() == 1009) {
            petImage.setScaleX(1);
            // 控制点：屏幕半高处，向左偏移半个步长
            controlPoint = new PointF(layoutParams.x - ((petWidth + distance) >> 1), petOverlay.getScreenHeight() >> 1);
            // The walk starts 5 px above the current y and ends back on it.
            startPoint = new PointF(layoutParams.x, layoutParams.y - 5);
            endPoint = new PointF(layoutParams.x - distance - petWidth, layoutParams.y);
        } else if (petOverlay.getCurPetState() == 1010) {
            petImage.setScaleX(-1);
            // 控制点：屏幕半高处，向右偏移半个步长
            controlPoint = new PointF(layoutParams.x + ((petWidth + distance) >> 1), petOverlay.getScreenHeight() >> 1);
            startPoint = new PointF(layoutParams.x, layoutParams.y - 5);
            endPoint = new PointF(layoutParams.x + distance + petWidth, layoutParams.y);
        }

        BezierEvaluator bezierEvaluator = new BezierEvaluator(controlPoint);
        ValueAnimator animator = ObjectAnimator.ofObject(bezierEvaluator, startPoint, endPoint);
        animator.setDuration((long) pet.getSideWalkDuration());
        animator.addUpdateListener(this);
        return animator;
    }

    public void init(FloatWindowView overlay) {
        setPetDrawable(pet.getSprites().getDrawable());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if(shouldHide()){
            cancelAnimator();
            return;
        }

        PointF pointF = (PointF) animation.getAnimatedValue();
        movePet((int) pointF.x, (int) pointF.y);

        // The left-edge exit applies only while walking left, and the right-edge exit only while
        // walking right. The bottom check runs when neither fires.
        if (petOverlay.getCurPetState() == 1009 && PetPositionHelper.isOffLeftEdge(petOverlay, pet.getSprites())) {
            restartAndSend(1005);
        } else if (petOverlay.getCurPetState() == 1010 && PetPositionHelper.isOffRightEdge(petOverlay, pet.getSprites())) {
            restartAndSend(1007);
        } else if (PetPositionHelper.isAtBottomEdge(petOverlay, pet.getSprites())) {
            restartAndSend(1013);
        }
    }
}
