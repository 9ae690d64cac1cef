/*
 * Moves the pet one pixel per frame along the left or right screen edge: up in states 1005 and
 * 1007, down in 1006 and 1008. It re-posts itself on the view's handler about every 16 ms. setup()
 * records a start time and a random duration from PetStateRandom, and pins the horizontal position
 * using the climb frame's left offset. Each frame first checks the duration, then moves, then
 * reverses at the top or bottom by sending the paired state.
 */
package com.soldalin.android.ui.core.behavior;

import com.soldalin.android.pet.ScreenGridConfig;
import com.soldalin.android.pet.model.ScreenEdge;
import com.soldalin.android.pet.util.PetScreenMetrics;
import com.soldalin.android.ui.core.PetGeometry;
import com.soldalin.android.ui.core.PetStateRandom;
import com.soldalin.android.ui.core.PreviewActionView;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 边缘攀爬动作类
 */
public class PetEdgeWalker extends PetBehavior implements Runnable {

    public PetEdgeWalker(PreviewActionView view) {
        super(view);
        setup(view);
    }

    private long startTime;
    private long duration;
    private int edgeOffset;

    public void setup(PreviewActionView view) {
        startTime = System.currentTimeMillis();
        duration = PetStateRandom.getStateDuration(view.getCurPetState());
        // Used for both sides: the left x is -edgeOffset, and the right x is screenWidth -
        // petWidth + edgeOffset.
        edgeOffset = PetGeometry.edgeOffset(this.view, pet.getClimbState(), ScreenEdge.Left);

        // The cast requires the climb drawable to be a GifDrawable; any other type throws
        // ClassCastException.
        GifDrawable drawable = (GifDrawable) pet.getClimbState().getDrawable();
        setImage(drawable);
        drawable.start();

        if (view.getCurPetState() == 1006 || view.getCurPetState() == 1005) {
            petImage.setScaleX(1);
        } else if (view.getCurPetState() == 1007 || view.getCurPetState() == 1008) {
            petImage.setScaleX(-1);
        }
    }

    /**
     * Once startTime + duration has passed, sends nextState and returns true so run() ends this
     * loop. For example, start 10000 with duration 4000 switches at 14000 ms or later.
     */
    private boolean transitionIfDue(int nextState) {
        if (System.currentTimeMillis() >= startTime + duration) {
            scheduleState(this, nextState);
            return true;
        }
        return false;
    }


    @Override
    public void run() {
        if (isActive()) {
            return;
        }
        switch (view.getCurPetState()) {
            case 1005:
                if (transitionIfDue(PetStateRandom.pickLeftEdgeState())) return;

                // With the grid config active, the pet sits at -edgeOffset. Otherwise the status
                // bar height is added to that x.
                if (ScreenGridConfig.companion.getLazyInstance().isActive()) {
                    moveTo(-edgeOffset, view.getPetY() - 1);
                } else {
                    moveTo(PetScreenMetrics.getStatusBarHeight() - edgeOffset, view.getPetY() - 1);
                }

                if (PetGeometry.isOffTop(view, pet.getClimbState())) {
                    scheduleState(this, 1006);
                    return;
                }
                break;

            case 1006:
                if (transitionIfDue(PetStateRandom.pickLeftEdgeState())) return;

                if (ScreenGridConfig.companion.getLazyInstance().isActive()) {
                    moveTo(-edgeOffset, view.getPetY() + 1);
                } else {
                    moveTo(PetScreenMetrics.getStatusBarHeight() - edgeOffset, view.getPetY() + 1);
                }

                if (PetGeometry.isAtBottom(view, pet.getClimbState())) {
                    scheduleState(this, 1005);
                    return;
                }
                break;

            case 1007:
                if (transitionIfDue(PetStateRandom.pickRightEdgeState())) return;
                // Pins the pet against the right edge: screen 1080, pet width 200 and offset 20
                // give x 900.
                moveTo(view.getScreenWidth() - petWidth + edgeOffset, view.getPetY() - 1);
                if (PetGeometry.isOffTop(view, pet.getClimbState())) {
                    scheduleState(this, 1008);
                    return;
                }
                break;

            case 1008:
                if (transitionIfDue(PetStateRandom.pickRightEdgeState())) return;

                moveTo(view.getScreenWidth() - petWidth + edgeOffset, view.getPetY() + 1);

                if (PetGeometry.isAtBottom(view, pet.getClimbState())) {
                    scheduleState(this, 1007);
                    return;
                }
                break;
        }
        // States outside the four cases move nothing but still re-post the frame. 1000 / 60 is
        // integer division, giving 16 ms.
        handler.postDelayed(this, 1000 / 60);
    }
}
