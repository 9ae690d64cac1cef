/*
 * Walks the pet along the bottom of the screen as a Runnable that reposts itself on the shared
 * handler every 16 ms. State 1003 walks left and 1004 walks right, switching direction at each
 * screen edge. After a random duration chosen from the state, the walk ends with 1013.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.util.PetPositionHelper;

/**
 * 宠物散步行为：处理左右行走与随机时长。
 */
public class PetWanderer extends PetBehavior implements Runnable {

    private long startTimeMillis;
    private long walkDurationMillis;

    public PetWanderer(FloatWindowView floatWindowView) {
        super(floatWindowView);

        restartWalk(floatWindowView);
    }

    public void restartWalk(FloatWindowView floatWindowView) {
        startTimeMillis = System.currentTimeMillis();
        // Calling restartWalk again resets the clock and picks a new duration for the current
        // state.
        walkDurationMillis = ActionRandomizer.getActionDelay(petOverlay.getCurPetState());
        setPetDrawable(pet.getRunState().getDrawable());
        if (petOverlay.getCurPetState() == 1003) {
            petImage.setScaleX(1f);
        } else if (petOverlay.getCurPetState() == 1004) {
            petImage.setScaleX(-1f);
        }
    }

    @Override
    public void run() {
        // When shouldHide() is true the method returns without reposting, which ends the loop.
        if (shouldHide()) {
            return;
        }

        if (System.currentTimeMillis() >= startTimeMillis + walkDurationMillis) {
            //到达随机时长后停下
            resetAndSend(this, 1013);
            return;
        }

        if (petOverlay.getCurPetState() == 1003) {
            // y is pinned to screen height minus pet height, so the pet stays on the bottom edge.
            movePet(layoutParams.x - pet.getWalkStep(), petOverlay.getScreenHeight() - petHeight);
            if (PetPositionHelper.isOffLeftEdge(petOverlay, pet.getRunState())) {
                resetAndSend(this, 1004);
                return;
            }
        } else if (petOverlay.getCurPetState() == 1004) {
            movePet(layoutParams.x + pet.getWalkStep(), petOverlay.getScreenHeight() - petHeight);
            if (PetPositionHelper.isOffRightEdge(petOverlay, pet.getRunState())) {
                resetAndSend(this, 1003);
                return;
            }
        }
        // Other states move nothing but keep the loop running.
        handler.postDelayed(this, 16L);
    }
}
