/*
 * Shows the pet's other-state drawable and, after 4000 ms, sends a random sit action from
 * ActionRandomizer to the view's handler.
 */
package com.soldalin.android.ui.core.behavior;

import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.ui.core.PreviewActionView;

/**
 * 宠物 休息 状态
 */
public class PetRestBehavior extends PetBehavior {

    public PetRestBehavior(PreviewActionView view) {
        super(view);
        setup(view);
    }

    public void setup(PreviewActionView view) {
        setImage(pet.getOtherState().getDrawable());
        handler.sendEmptyMessageDelayed(ActionRandomizer.randomSitAction(), 4000L);
    }

}
