/*
 * Flings the pet from a swipe velocity along a 1500 ms curve that ends at the bottom of the
 * screen, in the swipe's horizontal direction. The constructor fixes the direction, the facing and
 * the curve's control point. createAnimator builds the animator from the current position. Each
 * update moves the pet and, at the first edge it reaches, calls restartAndSend with another action
 * code.
 */
package com.soldalin.android.pet.action;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.PetManager;
import com.soldalin.android.pet.animation.base.AnimatedPetBehavior;
import com.soldalin.android.pet.evaluator.BezierEvaluator;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.util.PetPositionHelper;

/**
 * 宠物飞行行为类
 */
public class FlyAction extends AnimatedPetBehavior implements ValueAnimator.AnimatorUpdateListener {

    private BezierEvaluator pathEvaluator;            // 贝塞尔曲线的估值器
    private boolean          facingLeft;              // 是否面朝左方
    private float            moveDistance;            // 移动距离（单向）

    /**
     * 构造器
     *
     * @param overlay 悬浮窗口视图
     * @param velocityX X方向滑动速度
     * @param velocityY Y方向滑动速度
     */
    public FlyAction(FloatWindowView overlay, float velocityX, float velocityY) {
        super(overlay);
        // Mirroring is -1 when heading right and 1 when heading left, as in the walking actions.
        if (velocityX < 0) {  // 左方飞行
            facingLeft = true;
            petImage.setScaleX(1);
        } else {  // 右方飞行
            facingLeft = false;
            petImage.setScaleX(-1);
        }

        // Distance scales with swipe speed: speed 1000 and velocityX 4800 give 200 px to the
        // control point and 400 px to the end.
        moveDistance = pet.getSpeed() * (Math.abs(velocityX) / 24000);  // 计算单向移动的距离
        // A negative velocityY bends the path upward before it falls; -3000 at scale 1 lifts the
        // control point 100 px.
        float controlY = layoutParams.y + velocityY / 30 * pet.getScale();
        pathEvaluator = new BezierEvaluator(new PointF(facingLeft ? layoutParams.x - moveDistance : layoutParams.x + moveDistance, controlY));
    }

    @Override
    protected ValueAnimator createAnimator() {
        PointF startPoint = new PointF(layoutParams.x, layoutParams.y);
        // The end point keeps the pet's full height on screen at the bottom.
        PointF endPoint = facingLeft ? new PointF(layoutParams.x - moveDistance * 2, petOverlay.getScreenHeight() - petHeight) :
                new PointF(layoutParams.x + moveDistance * 2, petOverlay.getScreenHeight() - petHeight);
        ValueAnimator animator = ObjectAnimator.ofObject(pathEvaluator, startPoint, endPoint);
        animator.setDuration(1500);
        animator.addUpdateListener(this);
        return animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if(shouldHide()){
            cancelAnimator();
            return;
        }

        setPetDrawable(pet.getSprites().getDrawable());
        PointF pointF = (PointF) animation.getAnimatedValue();
        movePet((int) pointF.x, (int) pointF.y);

        // Edges are tested in the order right, left, top, bottom, and only the first match fires.
        // On a side edge, code 1001 wins whenever the pet is interactive and the manager is not
        // ready.
        if (PetPositionHelper.isOffRightEdge(petOverlay, pet.getSprites())) {
            if (pet.isInteractive() && !PetManager.Companion.getInstance().isReady()) {
                restartAndSend(1001);
            } else {
                restartAndSend(1007);
            }
        } else if (PetPositionHelper.isOffLeftEdge(petOverlay, pet.getSprites())) {
            if (pet.isInteractive() && !PetManager.Companion.getInstance().isReady()) {
                restartAndSend(1001);
            } else {
                restartAndSend(1005);
            }

        } else if (PetPositionHelper.isOffTopEdge(petOverlay, pet.getSprites())) {
            // 如果飞到上边界，转向随机动作
            restartAndSend(ActionRandomizer.randomEmoteAction());
        } else if (PetPositionHelper.isAtBottomEdge(petOverlay, pet.getSprites())) {
            // 飞到底部，转向坐下动作
            restartAndSend(ActionRandomizer.randomSitAction());
        }
    }
}
