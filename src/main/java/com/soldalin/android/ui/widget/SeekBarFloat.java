/*
 * Draws a horizontal track with a round thumb and turns the touch position into a progress value.
 * setProgressF and dragging both go through setProgress, which clamps the value to 0..MAX, redraws
 * and tells the listener whether the user caused the change. Touches are ignored when seeking is
 * off or the view is disabled.
 */
package com.soldalin.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 浮点进度条：进度 0..MAX（签到一周 7 天），拖动时回调进度所占比例 rate（0..1）
 */
public class SeekBarFloat extends View {

    public interface OnValueChangeListener {
        void onStartTrackingTouch(SeekBarFloat view);

        void onStopTrackingTouch(SeekBarFloat view);

        void onValueChanged(SeekBarFloat view, float rate, boolean fromUser);
    }

    private static final float MAX = 7f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean seekEnable = true;
    private OnValueChangeListener listener;

    public SeekBarFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setSeekEnable(boolean seekEnable) {
        this.seekEnable = seekEnable;
    }

    public void setProgressF(float progress) {
        setProgress(progress, false);
    }

    private void setProgress(float value, boolean fromUser) {
        // Example: a value of 9 clamps to 7 and reports rate 1.0; a value of 3.5 reports 0.5.
        progress = Math.max(0f, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onValueChanged(this, progress / MAX, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekEnable || !isEnabled()) {
            return false;
        }
        // The usable track runs from radius to width minus radius, so the thumb stays inside the
        // view; the max with 1 avoids dividing by zero on a very narrow view.
        float radius = getHeight() / 2f;
        float width = Math.max(1f, getWidth() - 2 * radius);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Example: height 40 and width 340 give radius 20 and a track of 300; a touch at x
                // 170 gives 150 / 300 × 7, so progress 3.5.
                setProgress((event.getX() - radius) / width * MAX, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float end = getWidth() - radius;
        float x = radius + (end - radius) * progress / MAX;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(0xFFE1E1E1);
        canvas.drawLine(radius, radius, end, radius, paint);
        paint.setColor(0xFFFF5D7A);
        canvas.drawLine(radius, radius, x, radius, paint);
        // The thumb is a filled circle of 0.8 radius with a white centre of 0.4 radius, drawn over
        // the track.
        canvas.drawCircle(x, radius, radius * 0.8f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, radius, radius * 0.4f, paint);
    }
}
