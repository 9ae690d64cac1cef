/*
 * Draws outlined text by keeping a hidden inner TextView built from the same attributes, feeding
 * it this view's text, measure and layout, and drawing it with a thick filled-and-stroked paint in
 * the outline color before the normal text is drawn on top. The outline color and stroke width are
 * read from the StrokeTextView styleable once, at construction, and applyStyle pushes them onto
 * the inner copy again on every draw.
 */
package com.soldalin.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.lorlelor.xxzc.R;
import com.lorlelor.xxzc.R;

/**
 * 描边 TextView
 */
public class StrokeTextView extends AppCompatTextView {
    /**
     * Not added to any parent here; it only receives the measure, layout, layout-params and draw
     * calls forwarded from this view.
     */
    private TextView innerTextView;

    private int textColor ;
    private int strokeWidth;
    public StrokeTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public void applyStyle() {
        TextPaint tp = innerTextView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        // Filling and stroking together widens each glyph by the stroke width, so the inner copy
        // forms a band around the regular text.
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        innerTextView.setTextColor(textColor);
        innerTextView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inner copy is drawn first so that super.onDraw paints the real text over it;
        // swapping the two calls would cover the text with the outline.
        applyStyle();
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        innerTextView.layout(l, t, r, b);
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int wms, int hms) {

        CharSequence currentText = innerTextView.getText();
        // Text is copied only here, so a new text shows in the outline after the next measure
        // pass.
        if (currentText == null || !currentText.equals(this.getText())) {
            innerTextView.setText(this.getText());
            postInvalidate();
        }
        innerTextView.measure(wms, hms);
        super.onMeasure(wms, hms);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        innerTextView.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    public StrokeTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        // Built from the same attributes and style so font, size and padding match the outer view.
        innerTextView = new TextView(context, attr, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.StrokeTextView);
        // Indexes 0 and 1 assume color and width are the first two styleable entries; the width
        // defaults to 2 pixels.
        textColor = ta.getColor(0, ContextCompat.getColor(context, R.color.C_5044B6));
        strokeWidth = ta.getDimensionPixelSize(1, 2);
        ta.recycle();
    }

}
