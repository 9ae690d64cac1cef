/*
 * Moves the pet up and down along one side edge of the screen until a random deadline passes. init
 * records the start time, a duration based on the current state and an edge offset, starts the
 * walk GIF, and mirrors the image according to the state. run reposts itself every 16 ms on the
 * shared handler. On each tick it checks for hiding and timeout, moves one vertical step, and at
 * the top or bottom switches to the opposite-direction state through resetAndSend. States
 * 1005/1006 sit at the left edge (x = -distance) and 1007/1008 at the right edge.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.model.ScreenEdge;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.util.PetPositionHelper;
import com.soldalin.android.pet.util.PetScreenMetrics;
import com.soldalin.android.pet.ScreenGridConfig;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 边缘移动类
 */
public class PetEdgeMoveAction extends PetBehavior implements Runnable {
    /**
     * Wall-clock milliseconds at init; together with duration it forms the deadline that
     * checkTimeout tests on each tick.
     */
    private long startTime;
    private long duration;
    /**
     * Computed against ScreenEdge.Left but used on both sides. On the left it is subtracted from
     * 0, and on the right it is added past screenWidth - petWidth.
     */
    private int distance;

    public PetEdgeMoveAction(FloatWindowView petOverlay) {
        super(petOverlay);
        init(petOverlay);
    }

    /**
     * Returns true after handing off to nextState, so the caller must return at once and not move
     * or repost. The caller evaluates nextState before this check, which means a random action is
     * drawn on every tick even when no timeout occurs.
     */
    private boolean checkTimeout(int nextState) {
        if (System.currentTimeMillis() >= startTime + duration) {
            resetAndSend(this, nextState);
            return true;
        }
        return false;
    }

    public void init(FloatWindowView petOverlay) {
        startTime = System.currentTimeMillis();
        // The duration depends on the state at construction, so the state must be set before this
        // behavior is created.
        duration = ActionRandomizer.getActionDelay(this.petOverlay.getCurPetState());
        distance = PetPositionHelper.getEdgeOffset(this.petOverlay, pet.getWalkFrame(), ScreenEdge.Left);
        GifDrawable gifDrawable = (GifDrawable) pet.getWalkFrame().getDrawable();
        setPetDrawable(gifDrawable);
        gifDrawable.start();
        // Left-edge states get scaleX 1 and right-edge states get -1, which mirrors the sprite.
        // Any other state leaves scaleX unchanged.
        if (this.petOverlay.getCurPetState() == 1005 || this.petOverlay.getCurPetState() == 1006) {
            petImage.setScaleX(1);
        } else if (this.petOverlay.getCurPetState() == 1007 || this.petOverlay.getCurPetState() == 1008) {
            petImage.setScaleX(-1);
        }
    }

    @Override
    public void run() {
        if (shouldHide()) return;
        switch (petOverlay.getCurPetState()) {
            case 1005:
                // A timeout on the left edge picks a talk action; the right-edge states pick a
                // special action instead.
                if (checkTimeout(ActionRandomizer.randomTalkAction())) return;
                // Only the isTargetLevel branch shifts x. With distance 20 and a status bar of 60,
                // x is 40 there and -20 in the other two branches.
                if (ScreenGridConfig.Companion.getInstance().isActive()) {
                    movePet(-distance, layoutParams.y - pet.getVerticalStep());
                } else if (ScreenGridConfig.Companion.getInstance().isTargetLevel()) {
                    movePet(PetScreenMetrics.getStatusBarHeight() - distance, layoutParams.y - pet.getVerticalStep());
                } else {
                    movePet(-distance, layoutParams.y - pet.getVerticalStep());
                }
                // Moving up until the pet is off the top, then 1006 moves down until it reaches
                // the bottom and returns to 1005. The pet oscillates this way until checkTimeout
                // fires.
                if (PetPositionHelper.isOffTopEdge(petOverlay, pet.getWalkFrame())) {
                    resetAndSend(this, 1006);
                    return;
                }
                break;
            case 1006:
                if (checkTimeout(ActionRandomizer.randomTalkAction())) return;
                if (ScreenGridConfig.Companion.getInstance().isActive()) {
                    movePet(-distance, layoutParams.y + pet.getVerticalStep());
                } else if (ScreenGridConfig.Companion.getInstance().isTargetLevel()) {
                    movePet(PetScreenMetrics.getStatusBarHeight() - distance, layoutParams.y + pet.getVerticalStep());
                } else {
                    movePet(-distance, layoutParams.y + pet.getVerticalStep());
                }
                if (PetPositionHelper.isAtBottomEdge(petOverlay, pet.getWalkFrame())) {
                    resetAndSend(this, 1005);
                    return;
                }
                break;
            case 1007:
                if (checkTimeout(ActionRandomizer.randomSpecialAction())) return;
                if (ScreenGridConfig.Companion.getInstance().isActive()) {
                    movePet(petOverlay.getScreenWidth() - petWidth + distance, layoutParams.y - pet.getVerticalStep());
                } else if (ScreenGridConfig.Companion.getInstance().isTargetLevel()) {
                    movePet(petOverlay.getScreenWidth() - petWidth + distance, layoutParams.y - pet.getVerticalStep());
                } else {
                    // On the right side, it is the fallback branch that subtracts the status bar
                    // height. With screen width 1080, petWidth 200 and distance 20, x is 900 in
                    // the other branches and 840 here with a status bar of 60.
                    movePet(petOverlay.getScreenWidth() - petWidth + distance - PetScreenMetrics.getStatusBarHeight(), layoutParams.y - pet.getVerticalStep());
                }
                if (PetPositionHelper.isOffTopEdge(petOverlay, pet.getWalkFrame())) {
                    resetAndSend(this, 1008);
                    return;
                }
                break;
            case 1008:
                if (checkTimeout(ActionRandomizer.randomSpecialAction())) return;
                if (ScreenGridConfig.Companion.getInstance().isActive()) {
                    movePet(petOverlay.getScreenWidth() - petWidth + distance, layoutParams.y + pet.getVerticalStep());
                } else if (ScreenGridConfig.Companion.getInstance().isTargetLevel()) {
                    movePet(petOverlay.getScreenWidth() - petWidth + distance, layoutParams.y + pet.getVerticalStep());
                } else {
                    movePet(petOverlay.getScreenWidth() - petWidth + distance - PetScreenMetrics.getStatusBarHeight(), layoutParams.y + pet.getVerticalStep());
                }
                if (PetPositionHelper.isAtBottomEdge(petOverlay, pet.getWalkFrame())) {
                    resetAndSend(this, 1007);
                    return;
                }
                break;
        }
        // A 16 ms repost gives about 60 ticks per second. It is reached only when no hand-off
        // happened, and a state outside 1005–1008 reposts without moving.
        handler.postDelayed(this, 16);
    }
}
