/*
 * Collects pet settings through chained setters, each of which returns this. build hands the
 * builder itself to the PetSettings constructor, which reads the package-private fields directly.
 * Any field that is never set keeps the Java default: 0, 0f, false or null. Frame size and frame
 * position have no setter, so they can only be set from inside this package.
 */
package com.soldalin.android.pet.model;

import java.util.Map;

/*
静态调用方式：PetSettingsBuilder.create().withName("name")...withStates(states).build();
非静态需要new一个PetSettingsBuilder
* */
public final class PetSettingsBuilder {
    boolean loop; // 是否循环
    float delaySeconds; // 停留秒数
    String name; // 名称
    int frameWidth;
    int frameHeight;
    int frameX;
    int frameY;
    int speed;
    float jitter;
    int width; // 宿主猫默认宽度
    float speedScale; // 速度放大倍率
    float gravity;// 重力加速度
    int flip; // 是否转向
    float scale; // 猫大小
    int interval; //时间间隔



    Map<String, PetStateFrame> states; // 不同状态的每一帧
    /**
     * Same as calling new PetSettingsBuilder().
     */
    public static PetSettingsBuilder create() {
        return new PetSettingsBuilder();
    }
    public PetSettingsBuilder withStates(Map<String, PetStateFrame> states) {
        this.states = states;
        return this;
    }

    /**
     * Can be called more than once; each call makes a new PetSettings, and all of them share this
     * builder's states map reference.
     */
    public PetSettings build() {
        return new PetSettings(this);
    }

    public PetSettingsBuilder withWidth(int width) {
        this.width = width;
        return this;
    }

    public PetSettingsBuilder withSpeedScale(float scale) {
        this.speedScale = scale;
        return this;
    }

    public PetSettingsBuilder withScale(float scale) {
        this.scale = scale;
        return this;
    }

    public PetSettingsBuilder withLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public PetSettingsBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public PetSettingsBuilder withInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public PetSettingsBuilder withGravity(float gravity) {
        this.gravity = gravity;
        return this;
    }

    public PetSettingsBuilder withDelaySeconds(float delaySeconds) {
        this.delaySeconds = delaySeconds;
        return this;
    }
    public PetSettingsBuilder withFlip(int flip) {
        this.flip = flip;
        return this;
    }
    public PetSettingsBuilder withSpeed(int speed) {
        this.speed = speed;
        return this;
    }
    public PetSettingsBuilder withJitter(float jitter) {
        this.jitter = jitter;
        return this;
    }
}
