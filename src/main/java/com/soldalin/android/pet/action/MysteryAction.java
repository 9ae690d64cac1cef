/*
 * Shows the pet's menu sprite and its speech bubble at once. After 3000 ms it posts a mystery
 * event on the default EventBus for other components to handle.
 */
package com.soldalin.android.pet.action;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.model.event.MysteryEvent;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.ui.web.MysteryHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 盲盒行为类
 */
public class MysteryAction extends PetBehavior {

    /**
     * 构造器
     *
     * @param overlay 悬浮窗口视图
     */
    public MysteryAction(FloatWindowView overlay) {
        super(overlay);
        init(overlay);
    }

    /**
     * 发送盲盒事件
     */
    private void showMystery() {
        // The event carries the pet's mystery id and the current mystery parameters from
        // MysteryHelper.
        EventBus.getDefault().post(new MysteryEvent("", pet.getMysteryId(), MysteryHelper.companion.getMysteryParam(), null));
    }

    @Override
    public void init(FloatWindowView overlay) {
        setPetDrawable(pet.getMenuSprites().getDrawable());

        // Only the event is delayed. The bubble check below runs immediately and opens a bubble
        // only if none is already visible.
        handler.postDelayed(this::showMystery, 3000);
        if (!petOverlay.getSpeakAction().isBubbleShowing()) {
            petOverlay.getSpeakAction().showBubble(petOverlay.getParams());
        }
    }

}
