/*
 * Extends the drawable-plus-padding holder with an x/y coordinate pair and a list of Speak entries
 * from the pet configuration. Everything is passed to the constructor, with part of it forwarded
 * to the superclass, and is read back through getters.
 */
package com.soldalin.android.core.pet.property;

import android.graphics.drawable.Drawable;

import com.soldalin.android.model.home.PetConfigEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 宠物的能力属性
 */

public class SpecialGifAction extends BaseGifAction implements Serializable {

    private int x;
    private int y;

    public List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> getSpeaks() {
        return speaks;
    }

    /*特殊说话*/
    private List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> speaks;


    /**
     * @param x ：能力的x坐标
     * @param y 能力的y坐标
     */
    public SpecialGifAction(Drawable drawable, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int x, int y, List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> speaks) {
        // The first five arguments go to the superclass in the same left, top, right, bottom
        // order. The list reference is stored as passed, so getSpeaks returns whatever was given,
        // null included.
        super(drawable, paddingLeft, paddingTop, paddingRight, paddingBottom);
        this.x = x;
        this.y = y;
        this.speaks = speaks;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

}
