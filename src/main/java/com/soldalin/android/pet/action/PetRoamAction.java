/*
 * Walks the pet horizontally near the top of the screen, back and forth between the side edges,
 * until a random duration ends and a random emote action takes over. init records the start time
 * and duration and starts the walk GIF. run moves one horizontal step per 16 ms tick, with state
 * 1018 moving left and 1019 moving right, and swaps the state at each edge.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.util.PetPositionHelper;
import com.soldalin.android.pet.util.PetScreenMetrics;
import com.soldalin.android.pet.ScreenGridConfig;

import pl.droidsonroids.gif.GifDrawable;

public class PetRoamAction extends PetBehavior implements Runnable{
    private long startTime;
    private long duration;

    public PetRoamAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    public void init(FloatWindowView petOverlay) {
        startTime = System.currentTimeMillis();
        duration = ActionRandomizer.getActionDelay(this.petOverlay.getCurPetState());
        GifDrawable gifDrawable = (GifDrawable) pet.getWalkFrame().getDrawable();
        setPetDrawable(gifDrawable);
        gifDrawable.start();
    }

    @Override
    public void run() {
        if (shouldHide()) return;
        // The deadline is checked before moving. After a timeout there is no repost, and
        // resetAndSend hands control to the emote action.
        if (System.currentTimeMillis() >= startTime + duration) {
            resetAndSend(this, ActionRandomizer.randomEmoteAction());
        } else {
            // Any other state moves nothing but keeps reposting until the deadline passes.
            if (petOverlay.getCurPetState() == 1018) {
                if (ScreenGridConfig.Companion.getInstance().isActive()) {
                    // The y value keeps the walk frame anchored, shifted down by the status bar height
                    // while the grid config is active.
                    movePet(layoutParams.x - pet.getHorizontalStep(), PetScreenMetrics.getStatusBarHeight() - getAnchorOffset(pet.getWalkFrame()));
                } else {
                    // y is recomputed on each tick, not incremented, so the pet stays on one row.
                    // With an anchor offset of 30, y is -30 here and 30 in the grid branch with a
                    // status bar of 60.
                    movePet(layoutParams.x - pet.getHorizontalStep(), -getAnchorOffset(pet.getWalkFrame()));
                }
                // Reaching the left edge turns the pet right (1019), and the right edge turns it
                // back to 1018.
                if (PetPositionHelper.isAtLeftEdge(petOverlay, pet.getWalkFrame())) {
                    resetAndSend(this, 1019);
                    return;
                }
            } else if (petOverlay.getCurPetState() == 1019) {
                if (ScreenGridConfig.Companion.getInstance().isActive()) {
                    movePet(layoutParams.x + pet.getHorizontalStep(), PetScreenMetrics.getStatusBarHeight() - getAnchorOffset(pet.getWalkFrame()));
                } else {
                    movePet(layoutParams.x + pet.getHorizontalStep(), -getAnchorOffset(pet.getWalkFrame()));
                }
                if (PetPositionHelper.isAtRightEdge(petOverlay, pet.getWalkFrame())) {
                    resetAndSend(this, 1018);
                    return;
                }
            }
            handler.postDelayed(this, 16);
        }
    }
}
