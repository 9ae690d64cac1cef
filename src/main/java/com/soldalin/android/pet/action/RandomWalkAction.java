/*
 * Walks the pet along a curve to a random x at the bottom of the screen, heading right in state
 * 1016 and left in state 1017. createAnimator reads the current state to pick the facing and the
 * points, and uses the pet's random-walk duration. Each update moves the pet and calls
 * restartAndSend when the walk reaches the side edge that matches its direction, or the bottom.
 */
package com.soldalin.android.pet.action;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.PetManager;
import com.soldalin.android.pet.animation.base.AnimatedPetBehavior;
import com.soldalin.android.pet.evaluator.BezierEvaluator;
import com.soldalin.android.pet.util.PetPositionHelper;

import java.util.Random;

/**
 * 随机走动行为类
 */
public class RandomWalkAction extends AnimatedPetBehavior implements ValueAnimator.AnimatorUpdateListener {
    /**
     * 构造器
     *
     * @param overlay 悬浮窗口视图
     */
    public RandomWalkAction(FloatWindowView overlay) {
        super(overlay);
        init(overlay);
    }

    @Override
    protected ValueAnimator createAnimator() {

        PointF startPoint = null;
        PointF controlPoint = null;
        PointF endPoint = null;
        if (petOverlay.getCurPetState() == 1016) {
            petImage.setScaleX(-1);
            // The target is an absolute x, not an offset: half the width plus a random amount
            // below the width. Width 1080 gives 540 to 1619, so the target can lie past the right
            // edge.
            int rightWalkDistance = (petOverlay.getScreenWidth() >> 1) + new Random().nextInt(petOverlay.getScreenWidth());

            startPoint = new PointF(layoutParams.x, layoutParams.y);
            // The control point sits at half the target x and at 1.5 times the current y.
            controlPoint = new PointF(rightWalkDistance >> 1, (layoutParams.y + (layoutParams.y >> 1)));
            endPoint = new PointF(rightWalkDistance, petOverlay.getScreenHeight() - petHeight);
        } else if (petOverlay.getCurPetState() == 1017) {
            petImage.setScaleX(1);
            // Here the random amount is subtracted, so width 1080 gives -539 to 540, and the
            // target can lie past the left edge.
            int leftWalkDistance = (petOverlay.getScreenWidth() >> 1) - new Random().nextInt(petOverlay.getScreenWidth());

            startPoint = new PointF(layoutParams.x, layoutParams.y);
            // The two leftWalkDistance terms cancel, so the control x is half the current x.
            controlPoint = new PointF((layoutParams.x - leftWalkDistance + leftWalkDistance) >> 1, (layoutParams.y + (layoutParams.y >> 1)));
            endPoint = new PointF(leftWalkDistance, petOverlay.getScreenHeight() - petHeight);
        }

        BezierEvaluator bezierEvaluator = new BezierEvaluator(controlPoint);
        ValueAnimator animator = ObjectAnimator.ofObject(bezierEvaluator, startPoint, endPoint);
        animator.setDuration((long) pet.getRandomWalkDuration());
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

        // Each side-edge check applies only to its own direction. At that edge, code 1001 is
        // chosen when the pet is interactive and the manager is not ready, and the bottom check
        // runs only if no side edge fired.
        if (petOverlay.getCurPetState() == 1016 && PetPositionHelper.isOffRightEdge(petOverlay, pet.getSprites())) {
            if (pet.isInteractive() && !PetManager.Companion.getInstance().isReady()) {
                restartAndSend(1001);
            } else {
                restartAndSend(1007);
            }
        } else if (petOverlay.getCurPetState() == 1017 && PetPositionHelper.isOffLeftEdge(petOverlay, pet.getSprites())) {
            if (pet.isInteractive() && !PetManager.Companion.getInstance().isReady()) {
                restartAndSend(1001);
            } else {
                restartAndSend(1005);
            }
        } else if (PetPositionHelper.isAtBottomEdge(petOverlay, pet.getSprites())) {
            restartAndSend(1013);
        }
    }
}
