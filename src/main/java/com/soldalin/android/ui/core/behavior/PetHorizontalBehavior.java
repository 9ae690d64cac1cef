/*
 * Runs the pet along the floor at 2 px per frame, left in state 1003 and right in 1004, for a
 * duration from ActionRandomizer. After that it sends 1013. Reaching the left or right border
 * swaps to the opposite state, and each frame re-posts itself on the view's handler.
 */
package com.soldalin.android.ui.core.behavior;

import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.ui.core.PetGeometry;
import com.soldalin.android.ui.core.PreviewActionView;

public class PetHorizontalBehavior extends PetBehavior implements Runnable {

    public PetHorizontalBehavior(PreviewActionView view) {
        super(view);
        setup(view);
    }


    private long startTime;
    private long duration;

    public void setup(PreviewActionView view) {
        startTime = System.currentTimeMillis();
        duration = ActionRandomizer.getActionDelay(view.getCurPetState());

        setImage(pet.getRunState().getDrawable());
        if (this.view.getCurPetState() == 1003) {
            petImage.setScaleX(1);
        } else if (view.getCurPetState() == 1004) {
            petImage.setScaleX(-1);
        }
    }

    @Override
    public void run() {
        if (isActive()) {
            return;
        }
        // Checked before moving, so an expired duration ends the run even on a frame where the pet
        // would reach a border.
        if (System.currentTimeMillis() >= startTime + duration) {
            scheduleState(this, 1013);
            return;
        }
        if (view.getCurPetState() == 1003) {
            // y is reset each frame to screenHeight - petHeight, which keeps the pet on the floor.
            moveTo(view.getPetX() - 2, view.getScreenHeight() - petHeight);
            if (PetGeometry.isOffLeft(view, pet.getRunState())) {
                scheduleState(this, 1004);
                return;
            }
        } else if (view.getCurPetState() == 1004) {
            moveTo(view.getPetX() + 2, view.getScreenHeight() - petHeight);
            if (PetGeometry.isOffRight(view, pet.getRunState())) {
                scheduleState(this, 1003);
                return;
            }
        }
        handler.postDelayed(this, 1000 / 60);
    }
}
