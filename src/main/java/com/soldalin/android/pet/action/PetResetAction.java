/*
 * Shows the default frame with rotation cleared to 0. No follow-up message is scheduled, so this
 * behavior ends nothing on its own.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;

public class PetResetAction extends PetBehavior {

    public PetResetAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    public void init(FloatWindowView petOverlay) {
        petImage.setRotation(0);
        setPetDrawable(pet.getDefaultFrame().getDrawable());
    }
}
