/*
 * Draws a round selection marker sized to the view's smaller side: filled with a tick or a number
 * when on, a white outline when off. In countable mode the on state comes from checkedNum,
 * otherwise from checked. Each setter only stores its value and invalidates, so onDraw recomputes
 * everything from the fields.
 */
package com.soldalin.android.ui.album.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片选择框：普通模式显示勾选，计数模式显示选中序号；Integer.MIN_VALUE 表示未选中
 */
public class CheckView extends View {

    /**
     * Sentinel for checkedNum; it is also below zero, so onDraw treats it as off in either check.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean countable;
    private boolean checked;
    private int checkedNum = UNCHECKED;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled marker is drawn at half opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // c is both radius and center, e.g. a 40 by 48 view gives c 20, a circle radius of 17.5
        // and a stroke of 2.5, so the outline stays inside the view.
        float c = Math.min(getWidth(), getHeight()) / 2f;
        // Countable mode counts as on only for a positive number; 0 and negatives draw as off.
        boolean on = countable ? checkedNum != UNCHECKED && checkedNum > 0 : checked;
        paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(c / 8);
        paint.setColor(on ? 0xFFFF5D7A : Color.WHITE);
        canvas.drawCircle(c, c, c - c / 8, paint);
        if (!on) {
            return;
        }
        paint.setColor(Color.WHITE);
        if (countable) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(c);
            // Shifting the baseline by half of ascent plus descent centers the digits vertically
            // on c.
            canvas.drawText(String.valueOf(checkedNum), c, c - (paint.ascent() + paint.descent()) / 2, paint);
        } else {
            // Two strokes form the tick, meeting at (0.9c, 1.35c).
            canvas.drawLine(c * 0.55f, c, c * 0.9f, c * 1.35f, paint);
            canvas.drawLine(c * 0.9f, c * 1.35f, c * 1.5f, c * 0.7f, paint);
        }
    }
}
