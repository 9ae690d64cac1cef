/*
 * Stores one boolean given at construction; isEnabled() returns it, and nothing here changes it.
 */
package com.soldalin.android.pet.action2;

/**
 * 开关状态，保存一个布尔值。
 */
public class ToggleState {

    private boolean enabled;

    public ToggleState(boolean e) {
        this.enabled = e;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
