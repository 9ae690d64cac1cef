/*
 * Holds a Drawable with four integer padding values. All five are set once in the constructor and
 * exposed only through getters, so an instance does not change after construction.
 */
package com.soldalin.android.core.pet.property;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 宠物，未附加属性
 */

public class BaseGifAction implements Serializable {
    private Drawable drawable;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Padding arguments come in left, top, right, bottom order, unlike the field declaration
     * order.
     */
    public BaseGifAction(Drawable drawable, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.drawable = drawable;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }
}
