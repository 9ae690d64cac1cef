/*
 * Shows the idle frame and, after 2 s, sends the shared handler a random move action if the pet is
 * movable, or a random idle action otherwise.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;

public class PetIdleAction extends PetBehavior {
    public PetIdleAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    public void init(FloatWindowView petOverlay) {
        setPetDrawable(pet.getIdleFrame().getDrawable());
        if (pet.isMovable()) {
            handler.sendEmptyMessageDelayed(ActionRandomizer.randomMoveAction(), 2000);
        } else {
            handler.sendEmptyMessageDelayed(ActionRandomizer.randomIdleAction(), 2000);
        }
    }
}
