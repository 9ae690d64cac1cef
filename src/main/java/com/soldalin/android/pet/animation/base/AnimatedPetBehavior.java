/*
 * Gives a PetBehavior one owned ValueAnimator. start() asks the subclass for a fresh animator,
 * sets an accelerating interpolator on it and runs it; a null result means nothing plays.
 * restartAndSend() cancels that animator before queuing the next action ID on the shared handler.
 */
package com.soldalin.android.pet.animation.base;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import com.soldalin.android.core.view.FloatWindowView;

/**
 * 有动画的宠物行为基类。
 * <p>
 * 在 PetBehavior 基础上增加了 ValueAnimator 的生命管理，
 * 子类只需实现 createAnimator() 提供具体动画实例。
 */
public abstract class AnimatedPetBehavior extends PetBehavior {
    private ValueAnimator animator;

    public AnimatedPetBehavior(FloatWindowView overlay) {
        super(overlay);
    }

    /**
     * 取消当前动画后，分发下一个动作
     *
     * @param action 要分发的动作 ID
     */
    protected void restartAndSend(int action) {
        cancelAnimator();
        handler.sendEmptyMessage(action);
    }

    /**
     * 启动当前动画
     */
    public void start() {
        animator = createAnimator();
        if (animator != null) {
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    /**
     * 取消正在运行的动画
     */
    protected void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference makes a second cancel a no-op.
            animator = null;
        }
    }

    /**
     * 创建动画实例，由子类实现
     *
     * @return 动画实例，若无需动画返回 null
     */
    protected abstract ValueAnimator createAnimator();
}
