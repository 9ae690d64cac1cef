/*
 * Shows the special frame and schedules a random sit action after 4 s. If the pet has a special
 * effect, it shows that effect at the pet's layout position, but only when the effect is not
 * already on screen, so repeat entries don't call showEffect twice.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;

/**
 * 特殊类
 */
public class PetSpecialAction extends PetBehavior {

    public PetSpecialAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    public void init(FloatWindowView petOverlay) {
        setPetDrawable(pet.getSpecialFrame().getDrawable());
        handler.sendEmptyMessageDelayed(ActionRandomizer.randomSitAction(), 4000);
        if (pet.hasSpecialEffect() && !this.petOverlay.getSpecialAction().isEffectShowing()) {
            this.petOverlay.getSpecialAction().showEffect(layoutParams);
        }
    }
}
