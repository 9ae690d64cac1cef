/*
 * Holds one flag, set at construction and read back through isEnabled().
 */
package com.soldalin.android.pet.action2;

/**
 * 带布尔标志的状态。
 */
public class FlagState {

    private boolean enabled;

    public FlagState(boolean e) {
        this.enabled = e;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
