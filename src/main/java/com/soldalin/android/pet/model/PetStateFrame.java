/*
 * Extends PetFrame with how long a state plays, how many times it repeats and the speech entries
 * attached to it. All values are fixed at construction. The speech list is held by reference, so
 * it may be null or shared with the caller.
 */
package com.soldalin.android.pet.model;

import android.graphics.drawable.Drawable;

import com.soldalin.android.model.home.PetConfigEntity;

import java.io.Serializable;
import java.util.List;

/*
* 记录当前状态的效果
* */
public class PetStateFrame extends PetFrame implements Serializable {
    private int durationMs;// 当前状态的持续时间
    private int repeatCount; // 重复次数
    private List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> speaks;// 说的话

    public PetStateFrame(Drawable drawable, int left, int top, int right, int bottom, int durationMs, int repeatCount, List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> speaks) {
        super(drawable, left, top, right, bottom);
        this.durationMs = durationMs;
        this.repeatCount = repeatCount;
        this.speaks = speaks;
    }

    public List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> getSpeaks() {
        return speaks;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getRepeatCount() {
        return repeatCount;
    }



}
