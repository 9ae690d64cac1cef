/*
 * Holds pet configuration copied from a PetSettingsBuilder, together with a map of named animation
 * states; the class has no setters. Each state getter looks up a fixed string key and returns null
 * when that key is absent. The alias getters at the end map action names onto those states or onto
 * stored numbers, so several names return the same object. For example, getCurrentFrame,
 * getLatestFrame and getDefaultFrame all return the "capture" state.
 */
package com.soldalin.android.pet.model;

import java.io.Serializable;
import java.util.Map;

public final class PetSettings implements Serializable {
    private boolean loop; // 是否循环
    private int level; // 层级
    private float delaySeconds; // 停留秒数
    private String name; // 名称
    private int width; // 宿主猫默认宽度
    private float gravity; // 重力,省略*1000
    private float scale; // 猫大小
    private int flip; // 动态控制猫翻转
    private int interval; //时间间隔
    private int speed;// 宿主猫默认速度
    private Map<String, PetStateFrame> states; // 不同状态的每一帧
    /**
     * The states map is kept by reference, so changing the map given to withStates after build
     * also changes these settings.
     */
    public PetSettings(PetSettingsBuilder builder) {
        this.name = builder.name;
        int frameWidth = builder.frameWidth;
        int frameHeight = builder.frameHeight;
        int frameX = builder.frameX;
        int frameY = builder.frameY;
        this.speed = builder.speed;
        float jitter = builder.jitter;
        this.width = builder.width;
        float speedScale = builder.speedScale;
        this.gravity = builder.gravity;
        this.scale = builder.scale;
        this.flip = builder.flip;
        this.interval = builder.interval;
        this.delaySeconds = builder.delaySeconds;
        this.states = builder.states;
        this.loop = builder.loop;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Every state getter goes through here, so a builder that never received a map makes each
     * state lookup throw NullPointerException.
     */
    private Map<String, PetStateFrame> getStates() {
        return states;
    }

    public PetStateFrame getOtherState() {
        return getStates().get("other");
    }

    public PetStateFrame getCaptureState() {
        return getStates().get("capture");
    }

    public PetStateFrame getClimbState() {
        return getStates().get("climb");
    }

    public int getWidth() {
        return width;
    }

    public PetStateFrame getDirtyState() {
        return getStates().get("dirty");
    }

    /**
     * Only a flip value of exactly 1 counts as flipped; 0, 2 and -1 all give false.
     */
    public boolean isFlipped() {
        return flip == 1;
    }

    public float getScale() {
        return scale;
    }

    public PetStateFrame getFlyState() {
        return getStates().get("fly");
    }

    public PetStateFrame getFolderState() {
        return getStates().get("folder");
    }

    public PetStateFrame getHungerState() {
        return getStates().get("hunger");
    }

    public String getName() {
        return name;
    }

    public int getInterval() {
        return interval;
    }
    public int getLevel() {
        return level;
    }

    /**
     * Scales the stored value back up; for example, 0.5 returns 500.
     */
    public float getGravity() {
        return gravity * 1000;
    }

    /**
     * Converts seconds to milliseconds; for example, 1.5 returns 1500.
     */
    public float getDelayMillis() {
        return delaySeconds * 1000;
    }

    public PetStateFrame getLeaveState() {
        return getStates().get("leave");
    }

    public PetStateFrame getRunState() {
        return getStates().get("run");
    }

    public int getSpeed() {
        return speed;
    }

    public PetStateFrame getSleepingState() {
        return getStates().get("sleeping");
    }

    public PetStateFrame getSleepyState() {
        return getStates().get("sleepy");
    }

    public PetStateFrame getSpecialState() {
        return getStates().get("special");
    }

    public PetStateFrame getStandState() {
        return getStates().get("stand");
    }

    public PetStateFrame getWakeupState() {
        return getStates().get("wakeup");
    }

    // 悬浮窗行为按动作取帧：各名称对应的配置状态
    public PetStateFrame getFallFrame() { return getFlyState(); }
    public PetStateFrame getSprites() { return getFlyState(); }
    public PetStateFrame getWalkFrame() { return getClimbState(); }
    public PetStateFrame getWalkSprites() { return getRunState(); }
    public PetStateFrame getIdleFrame() { return getStandState(); }
    public PetStateFrame getIdleSprites() { return getFolderState(); }
    public PetStateFrame getSpeakSprites() { return getHungerState(); }
    public PetStateFrame getEatFrame() { return getHungerState(); }
    public PetStateFrame getSpeakFrame() { return getDirtyState(); }
    public PetStateFrame getWashFrame() { return getDirtyState(); }
    public PetStateFrame getRestFrame() { return getSleepyState(); }
    public PetStateFrame getStandFrame() { return getWakeupState(); }
    public PetStateFrame getSpecialFrame() { return getSpecialState(); }
    public PetStateFrame getBaseFrame() { return getOtherState(); }
    public PetStateFrame getCurrentFrame() { return getCaptureState(); }
    public PetStateFrame getLatestFrame() { return getCaptureState(); }
    public PetStateFrame getDefaultFrame() { return getCaptureState(); }
    public PetStateFrame getMenuSprites() { return getLeaveState(); }
    public PetStateFrame getReturnFrame() { return getLeaveState(); }
    public PetStateFrame getDisturbFrame() { return getSleepingState(); }
    public PetStateFrame getPrimaryImage() { return getSleepingState(); }
    public PetStateFrame getSecondaryImage() { return getSleepingState(); }
    // 步长与时长：爬行速度、奔跑速度、跳跃与飞跃时间
    public int getVerticalStep() { return width; }
    public int getHorizontalStep() { return width; }
    public int getWalkStep() { return speed; }
    /**
     * These durations reuse the scaled gravity and the delay in milliseconds rather than stored
     * durations of their own.
     */
    public float getSideWalkDuration() { return getGravity(); }
    public float getRandomWalkDuration() { return getDelayMillis(); }
    // 神秘岛精灵可互动、走游戏模式、有需求状态；特殊动作带特效；id 即名称
    public boolean isInteractive() { return isFlipped(); }
    public boolean isGameMode() { return isFlipped(); }
    public boolean isMovable() { return isFlipped(); }
    /**
     * Mirrors the loop flag.
     */
    public boolean hasSpecialEffect() { return loop; }
    /**
     * Both ids return the name unchanged, including null when none was set.
     */
    public String getId() { return name; }
    public String getMysteryId() { return name; }
}
