/*
 * Drops the pet straight down, keeping x, by the amount ScreenGridConfig.calcColumns returns on
 * each 16 ms tick. Once the pet's bottom reaches the screen height, it chooses the next state from
 * which edge the fall frame touches.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.util.PetPositionHelper;
import com.soldalin.android.pet.ScreenGridConfig;

public class PetFallAction extends PetBehavior implements Runnable{

    public PetFallAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    public void init(FloatWindowView petOverlay) {
        setPetDrawable(pet.getFallFrame().getDrawable());
    }

    @Override
    public void run() {
        if (shouldHide()) return;
        movePet(layoutParams.x, layoutParams.y + ScreenGridConfig.Companion.getInstance().calcColumns(petOverlay));
        // Edge checks run only after the bottom has reached the screen height. They are tested in
        // the order bottom, right, left, top, and the first match wins. If none matches, the fall
        // keeps reposting and y keeps growing.
        if (layoutParams.y + petOverlay.getPetHeight() >= petOverlay.getScreenHeight()) {
            if (PetPositionHelper.isAtBottomEdge(petOverlay, pet.getFallFrame())) {
                resetAndSend(this, ActionRandomizer.randomSitAction());
                return;
            } else if (PetPositionHelper.isOffRightEdge(petOverlay, pet.getFallFrame())) {
                resetAndSend(this, 1007);
                return;
            } else if (PetPositionHelper.isOffLeftEdge(petOverlay, pet.getFallFrame())) {
                resetAndSend(this, 1005);
                return;
            } else if (PetPositionHelper.isOffTopEdge(petOverlay, pet.getFallFrame())) {
                resetAndSend(this, ActionRandomizer.randomEmoteAction());
                return;
            }
        }
        handler.postDelayed(this, 16);
    }
}
