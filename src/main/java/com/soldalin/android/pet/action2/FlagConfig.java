/*
 * Has no fields, so every instance is alike whatever boolean the constructor receives.
 */
package com.soldalin.android.pet.action2;

/**
 * 带标志配置的状态配置，构造参数不被保存。
 */
public class FlagConfig {

    public FlagConfig(boolean e) {
    }
}
