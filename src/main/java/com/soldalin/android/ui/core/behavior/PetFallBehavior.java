/*
 * Drops the pet 3 px per frame at its current x, re-posting itself about every 16 ms until its
 * bottom reaches the screen height. It then sends a follow-up state.
 */
package com.soldalin.android.ui.core.behavior;

import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.ui.core.PetGeometry;
import com.soldalin.android.ui.core.PreviewActionView;

/**
 * 宠物下落类
 */

public class PetFallBehavior extends PetBehavior implements Runnable {

    public PetFallBehavior(PreviewActionView view) {
        super(view);
        setup(view);
    }

    public void setup(PreviewActionView view) {
        setImage(pet.getFlyState().getDrawable());
    }

    @Override
    public void run() {
        if (isActive()) {
            return;
        }
        int curY = view.getPetY();
        moveTo(view.getPetX(), curY + 3);

        // The branches are tried in order. The floor test gives a random sit action from
        // ActionRandomizer, the right border gives 1007, the left border 1005, and the top a
        // random emote action.
        if (view.getPetY() + view.getPetHeight() >= view.getScreenHeight()) {
            if (PetGeometry.isAtBottom(view, pet.getFlyState())) {
                scheduleState(this, ActionRandomizer.randomSitAction());
                return;
            } else if (PetGeometry.isOffRight(view, pet.getFlyState())) {
                scheduleState(this, 1007);
                return;
            } else if (PetGeometry.isOffLeft(view, pet.getFlyState())) {
                scheduleState(this, 1005);
                return;
            } else if (PetGeometry.isOffTop(view, pet.getFlyState())) {
                scheduleState(this, ActionRandomizer.randomEmoteAction());
                return;
            }
        }
        handler.postDelayed(this, 1000 / 60);
    }
}
