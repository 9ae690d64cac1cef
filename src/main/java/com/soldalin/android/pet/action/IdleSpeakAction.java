/*
 * Puts the pet into its speaking pose and queues a random sit action on handler to run 4000 ms
 * later. It opens the speech bubble only when none is showing and the pet manager reports a
 * pending refresh.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.PetManager;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.action2.ActionRandomizer;

/**
 * 闲置说话行为类（宠物处于静止状态）
 */
public class IdleSpeakAction extends PetBehavior {

    /**
     * 构造器
     *
     * @param overlay 悬浮窗口视图
     */
    public IdleSpeakAction(FloatWindowView overlay) {
        super(overlay);
        init(overlay);
    }

    @Override
    public void init(FloatWindowView overlay) {

        setPetDrawable(pet.getSpeakSprites().getDrawable());
        // The sit action code travels as the delayed message's what value.
        handler.sendEmptyMessageDelayed(ActionRandomizer.randomSitAction(), 4000);  // 延时进入坐下动作

        if (!overlay.getSpeakAction().isBubbleShowing() && PetManager.Companion.getInstance().isRefreshPending()) {
            overlay.getSpeakAction().showBubble(layoutParams);
        }
    }

}
