package com.soldalin.android.pet.animation.dispatch;

/**
 * 动作分发器接口。
 */
public interface ActionDispatcher {

    /**
     * 根据动作类型分发到对应的行为类
     *
     * @param action 动作 ID
     */
    void dispatch(int action);
}
