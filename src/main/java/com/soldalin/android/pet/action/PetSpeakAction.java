/*
 * Shows the speak frame and schedules a random sit action after 4 s. It shows the speech bubble at
 * the pet's layout position only when no bubble is up and PetManager reports a pending refresh.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.PetManager;

/**
 * 说话类
 */
public class PetSpeakAction extends PetBehavior {
    public PetSpeakAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    public void init(FloatWindowView petOverlay) {
        setPetDrawable(pet.getSpeakFrame().getDrawable());
        handler.sendEmptyMessageDelayed(ActionRandomizer.randomSitAction(), 4000);
        // This reads the init parameter rather than this.petOverlay. The constructor passes the
        // same overlay it gave to super.
        if (!petOverlay.getSpeakAction().isBubbleShowing() && PetManager.Companion.getInstance().isRefreshPending()) {
            petOverlay.getSpeakAction().showBubble(layoutParams);
        }
    }
}
