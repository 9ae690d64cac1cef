/*
 * Puts the pet into its rest pose: shows the rest frame and schedules a random sit action 4000 ms
 * later on the shared handler.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.PetManager;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;

/**
 * 宠物休息行为：播放动画，延时切换动作，并按需显示对白。
 */
public class PetIdleSpeaker extends PetBehavior {

    public PetIdleSpeaker(FloatWindowView floatWindowView) {
        super(floatWindowView);

        init(floatWindowView);
    }

    public void init(FloatWindowView floatWindowView) {
        setPetDrawable(pet.getRestFrame().getDrawable());
        handler.sendEmptyMessageDelayed(ActionRandomizer.randomSitAction(), 4000);
        // The bubble is shown only if none is up and a refresh is pending; PetSpeakBubble clears
        // that flag in states 1023 to 1025.
        if (!floatWindowView.getSpeakAction().isBubbleShowing()) {
            if (PetManager.Companion.getInstance().isRefreshPending()) {
                floatWindowView.getSpeakAction().showBubble(layoutParams);
            }
        }
    }
}
