/*
 * Shows the stand frame and, after 2 s, classifies the pet's position against the screen edges
 * using the stand frame, then sends one matching state message.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.model.PetStateFrame;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.util.PetPositionHelper;

/**
 * 检查宠物状态：延迟后根据宠物相对屏幕边缘的位置发送对应的状态消息
 */
public class PetStateCheckAction extends PetBehavior {

    public PetStateCheckAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    private void sendStateMessage() {
        PetStateFrame stateFrame = petOverlay.getPet().getStandFrame();
        // Checked in order: fully visible gives 1001, off left gives a random jump, off right
        // gives a random fly, at bottom gives 1013, and off top gives a random emote. The first
        // match wins, and if none matches no message is sent.
        if (PetPositionHelper.isFullyVisible(petOverlay, stateFrame)) {
            handler.sendEmptyMessage(1001);
        } else if (PetPositionHelper.isOffLeftEdge(petOverlay, stateFrame)) {
            handler.sendEmptyMessage(ActionRandomizer.randomJumpAction());
        } else if (PetPositionHelper.isOffRightEdge(petOverlay, stateFrame)) {
            handler.sendEmptyMessage(ActionRandomizer.randomFlyAction());
        } else if (PetPositionHelper.isAtBottomEdge(petOverlay, stateFrame)) {
            handler.sendEmptyMessage(1013);
        } else if (PetPositionHelper.isOffTopEdge(petOverlay, stateFrame)) {
            handler.sendEmptyMessage(ActionRandomizer.randomEmoteAction());
        }
    }

    public void init(FloatWindowView petOverlay) {
        setPetDrawable(this.petOverlay.getPet().getStandFrame().getDrawable());
        // The check is deferred, so it reads the pet's position 2 s later rather than at
        // construction.
        handler.postDelayed(() -> sendStateMessage(), 2000);
    }
}
