/*
 * Base for preview behaviors driven by a ValueAnimator. start asks the subclass for an animator,
 * gives it an accelerating interpolator and runs it. sendMessage cancels any running animator
 * before posting a message to the inherited handler.
 */
package com.soldalin.android.ui.core.animation;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import com.soldalin.android.ui.core.PreviewActionView;
import com.soldalin.android.ui.core.behavior.PetBehavior;

public abstract class AnimatedPreviewAction extends PetBehavior {
    /**
     * Holds the animator from the last start call; it is null when createAnimator returned null or
     * after cancelAnimator.
     */
    private ValueAnimator animator;


    public AnimatedPreviewAction(PreviewActionView view) {
        super(view);
    }


    /**
     * 简单执行消息发送，并终止动画行为
     */
    protected void sendMessage(int what) {
        cancelAnimator();
        handler.sendEmptyMessage(what);
    }


    /**
     * @return 要执行的动画, 为 null 时不执行
     */
    protected abstract ValueAnimator createAnimator();

    /**
     * 动画行为
     */
    public void start() {
        animator = createAnimator();
        if (animator != null) {
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    /**
     * 终止动画
     */
    protected void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

}
