/*
 * Pairs a state drawable with its transparent margins on each side, counted in the drawable's
 * intrinsic pixels. PetPositionHelper scales these margins into on-screen offsets.
 */
package com.soldalin.android.pet.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/*
* 记录当前状态的效果
* */
public class PetFrame implements Serializable {
    private Drawable drawable;// 当前状态图片
    private int left;// 透明遮罩左侧剩余像素数量
    private int top;// 透明遮罩顶部剩余像素数量
    private int right;// 透明遮罩右侧剩余像素数量
    private int bottom;// 透明遮罩底部剩余像素数量
    /**
     * Values are stored exactly as passed, with no range checks.
     */
    public PetFrame(Drawable drawable, int left, int top, int right, int bottom) {
        this.drawable = drawable;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }
}
