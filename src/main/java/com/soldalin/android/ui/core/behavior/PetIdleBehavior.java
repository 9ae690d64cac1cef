/*
 * Shows the stand drawable and, after 2000 ms, sends a random floor state from PetStateRandom to
 * the view's handler.
 */
package com.soldalin.android.ui.core.behavior;

import com.soldalin.android.ui.core.PetStateRandom;
import com.soldalin.android.ui.core.PreviewActionView;

public class PetIdleBehavior extends PetBehavior {
    public PetIdleBehavior(PreviewActionView view) {
        super(view);
        setup(view);
    }

    public void setup(PreviewActionView view) {
        setImage(pet.getStandState().getDrawable());
        handler.sendEmptyMessageDelayed(PetStateRandom.pickFloorState(), 2000L);
    }
}
