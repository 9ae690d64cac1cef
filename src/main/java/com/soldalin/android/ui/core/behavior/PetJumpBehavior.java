/*
 * Animates a hop for states 1009 and 1010 to a point one pet width plus a scaled gap away, through
 * a BezierEvaluator whose middle point lies at the top of the screen. Each update moves the pet.
 * It sends 1005 or 1007 when the pet passes the left or right border, or 1013 when it reaches the
 * floor.
 */
package com.soldalin.android.ui.core.behavior;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.soldalin.android.pet.evaluator.BezierEvaluator;
import com.soldalin.android.ui.core.PetGeometry;
import com.soldalin.android.ui.core.PreviewActionView;
import com.soldalin.android.ui.core.animation.AnimatedPreviewAction;

public class PetJumpBehavior extends AnimatedPreviewAction implements ValueAnimator.AnimatorUpdateListener {

    public PetJumpBehavior(PreviewActionView view) {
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
        // The pet's interval is scaled by the fly frame's width scale: interval 50 at scale 2.0
        // gives dx 100.
        int dx = (int) (pet.getInterval() * PetGeometry.widthScale(view, pet.getFlyState()));
        PetGeometry.heightScale(view, pet.getFlyState());
        pet.getLevel();
        if (view.getCurPetState() == 1009) {
            petImage.setScaleX(1);
            // The middle x is halfway to the landing point, and the start is 5 px above. For a pet
            // at x 500 with width 200 and dx 100, mid is 350 and end is 200.
            mid = new PointF(view.getPetX() - ((petWidth + dx) >> 1), 0);
            start = new PointF(view.getPetX(), view.getPetY() - 5);
            end = new PointF(view.getPetX() - dx - petWidth, view.getPetY());

        } else if (view.getCurPetState() == 1010) {
            petImage.setScaleX(-1);
            mid = new PointF(view.getPetX() + ((petWidth + dx) >> 1), 0);
            start = new PointF(view.getPetX(), view.getPetY() - 5);
            end = new PointF(view.getPetX() + dx + petWidth, view.getPetY());
        }

        ValueAnimator va = ObjectAnimator.ofObject(new BezierEvaluator(mid), start, end);
        // The duration is taken from the pet's gravity setting, in milliseconds.
        va.setDuration((long) pet.getGravity());
        va.addUpdateListener(this);
        return va;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (isActive()) {
            cancelAnimator();
            return;
        }
        PointF data = (PointF) animation.getAnimatedValue();
        moveTo((int) data.x, (int) data.y);

        if (view.getCurPetState() == 1009 && PetGeometry.isOffLeft(view, pet.getFlyState())) {
            sendMessage(1005);
        } else if (view.getCurPetState() == 1010 && PetGeometry.isOffRight(view, pet.getFlyState())) {
            sendMessage(1007);
        } else if (PetGeometry.isAtBottom(view, pet.getFlyState())) {
            sendMessage(1013);
        }
    }
}
