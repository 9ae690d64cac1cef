/*
 * Animates the pet from its current position to a random floor point for states 1016 and 1017,
 * using a BezierEvaluator with a computed middle point. Each animation frame moves the pet. When
 * the pet crosses the side it flies toward, or reaches the floor, a new state is handed to
 * sendMessage.
 */
package com.soldalin.android.ui.core.behavior;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.soldalin.android.pet.evaluator.BezierEvaluator;
import com.soldalin.android.ui.core.PetGeometry;
import com.soldalin.android.ui.core.PreviewActionView;
import com.soldalin.android.ui.core.animation.AnimatedPreviewAction;

import java.util.Random;

public class PetArcBehavior extends AnimatedPreviewAction implements ValueAnimator.AnimatorUpdateListener {

    public PetArcBehavior(PreviewActionView view) {
        super(view);
        setup(view);
    }

    public void setup(PreviewActionView view) {
        setImage(pet.getFlyState().getDrawable());
    }

    @Override
    protected ValueAnimator createAnimator() {
        PointF start = null;
        PointF end = null;
        PointF mid = null;
        // For 1016, randomX is half the screen width plus 0..width-1, e.g. 540..1619 on a 1080 px
        // screen. The middle point sits at half of randomX and at 1.5 times the current y.
        if (view.getCurPetState() == 1016) {
            petImage.setScaleX(-1);
            int randomX = (view.getScreenWidth() >> 1) + new Random().nextInt(view.getScreenWidth());
            start = new PointF(view.getPetX(), view.getPetY());
            mid = new PointF(randomX >> 1, view.getPetY() + (view.getPetY() >> 1));
            end = new PointF(randomX, view.getScreenHeight() - petHeight);

        } else if (view.getCurPetState() == 1017) {
            petImage.setScaleX(1);
            // Here randomX spans half the width minus 0..width-1, e.g. -539..540 on a 1080 px
            // screen.
            int randomX = (view.getScreenWidth() >> 1) - new Random().nextInt(view.getScreenWidth());
            start = new PointF(view.getPetX(), view.getPetY());
            mid = new PointF((view.getPetX() - randomX + randomX) >> 1, view.getPetY() + (view.getPetY() >> 1));
            end = new PointF(randomX, view.getScreenHeight() - petHeight);
        }

        // In any state other than 1016 or 1017, the three points stay null.
        ValueAnimator va = ObjectAnimator.ofObject(new BezierEvaluator(mid), start, end);
        va.setDuration((long) pet.getDelayMillis());
        va.addUpdateListener(this);
        return va;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // isActive() is true once the view is no longer showing, so the animator is cancelled
        // instead of moving a dismissed pet.
        if (isActive()) {
            cancelAnimator();
            return;
        }
        PointF data = (PointF) animation.getAnimatedValue();
        moveTo((int) data.x, (int) data.y);

        if (view.getCurPetState() == 1016 && PetGeometry.isOffRight(view, pet.getFlyState())) {
            sendMessage(1007);
        } else if (view.getCurPetState() == 1017 && PetGeometry.isOffLeft(view, pet.getFlyState())) {
            sendMessage(1005);
        } else if (PetGeometry.isAtBottom(view, pet.getFlyState())) {
            sendMessage(1013);
        }
    }
}
