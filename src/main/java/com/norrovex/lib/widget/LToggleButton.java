/*
 * Custom view drawn as a pill-shaped track with a round knob, using the on color or the off color.
 * A click flips the state, redraws, then passes the new state to the listener. The track's corner
 * radius is half the height, and the knob's radius is 2 px less, placed at the left when off and
 * the right when on. For example, at width 100 and height 40 the knob is centred at x = 80 when
 * on, with radius 18.
 */
package com.norrovex.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并通知 OnStateChangeListener；setToggleState 只改显示不回调
 */
public class LToggleButton extends View {

    public interface OnStateChangeListener {
        void onStateChange(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private OnStateChangeListener listener;

    public LToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The state changes before the callback, so the listener receives the new value; the
        // listener field is read at click time.
        setOnClickListener(v -> {
            setToggleState(!on);
            if (listener != null) {
                listener.onStateChange(on);
            }
        });
    }

    public void setToggleState(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(on ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? w - r : r, r, r - 2, paint);
    }
}
