/*
 * Shows the walk GIF stopped on its current frame. After 4 s it sends a talk action if the pet is
 * in the left half of the screen, or a special action otherwise.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 睡觉类
 */
public class PetSleepAction extends PetBehavior {
    public PetSleepAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    public void init(FloatWindowView petOverlay) {
        GifDrawable gifDrawable = (GifDrawable) pet.getWalkFrame().getDrawable();
        setPetDrawable(gifDrawable);
        gifDrawable.stop();
        // With a screen width of 1080, x below 540 picks talk, and x of 540 or more picks special.
        // This matches the edge walk, where the left side times out to talk actions and the right
        // side to special ones.
        if (layoutParams.x < this.petOverlay.getScreenWidth() / 2) {
            handler.sendEmptyMessageDelayed(ActionRandomizer.randomTalkAction(), 4000);
        } else {
            handler.sendEmptyMessageDelayed(ActionRandomizer.randomSpecialAction(), 4000);
        }
    }
}
