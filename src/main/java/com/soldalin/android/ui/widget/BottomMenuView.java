/*
 * Builds a bottom-bar item in code from two children: a TextView pinned to the bottom center and
 * an ImageView centered horizontally, both styled from BottomMenuView attributes. The icon is a
 * StateListDrawable that shows the selected drawable when the selected state is true and the
 * default drawable otherwise. The title's ColorStateList follows the same state. select and
 * deselect toggle that state on both children, and setPosition stores the index and selects only
 * position 0.
 */
package com.soldalin.android.ui.widget;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorlelor.xxzc.R;
import com.norrovex.lib.util.DensityUtils;

public class BottomMenuView extends RelativeLayout{

    /**
     * Sizes and margins are plain integers read with getInt, and initViews converts them as dp
     * with dp2px.
     */
    private int iconWidth;
    private int iconHeight;
    private int animatorResId;
    private int titleBottomMargin;
    private int iconTopMargin;
    /**
     * Passed to TextView.setTextSize, which reads it as sp, and defaults to 14.
     */
    private int textSize;
    private ColorStateList textColor;
    private String text;
    private int position;

    private TextView title;
    private ImageView icon;
    private StateListDrawable iconStateDrawable=new StateListDrawable();

    public BottomMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The numeric arguments are indices into the BottomMenuView styleable, and each getter's
        // second argument is its default, so the icon is 40 by 40 and both margins are 8 when
        // unset.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BottomMenuView);

        text = attributes.getString(6);
        textSize = attributes.getInt(8,14);
        iconTopMargin = attributes.getInt(4,8);
        titleBottomMargin = attributes.getInt(3,8);
        iconWidth = attributes.getInt(2,40);
        iconHeight = attributes.getInt(1,40);
        // Falls back to the bundled text color selector when no color resource is given.
        textColor = ContextCompat.getColorStateList(context, attributes.getResourceId(7, R.drawable.selector_text_color_bottom_menu));


         Drawable selectedIcon = attributes.getDrawable(5);
         Drawable defaultIcon = attributes.getDrawable(9);
        // StateListDrawable uses the first state that matches, and the empty set matches any
        // state, so it has to be added after the selected entry.
        iconStateDrawable.addState(new int[]{android.R.attr.state_selected},selectedIcon);
        iconStateDrawable.addState(new int[]{},defaultIcon);

        // The bundled animator is the default, and it is used only on API 21 and above.
        animatorResId = attributes.getResourceId(0,R.animator.anim_selected_scale_small_xy);

        attributes.recycle();

        // Runs after every attribute has been read, because initViews uses these fields.
        initViews(context);
    }

    private void initViews(Context context) {

        //创建文本
        title = new TextView(context);
        LayoutParams titleLayoutParams = new LayoutParams(generateDefaultLayoutParams());
        titleLayoutParams.addRule(CENTER_HORIZONTAL);
        titleLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // A second params object is copied from the first and given the bottom margin, and this
        // copy is the one applied to the title.
        MarginLayoutParams titleMarginParams = new LayoutParams(titleLayoutParams);
        titleMarginParams.bottomMargin = DensityUtils.dp2px(context,titleBottomMargin);
        title.setText(text);
        title.setTextColor(textColor);
        title.setTextSize(textSize);
        title.setLayoutParams(titleMarginParams);

        icon = new ImageView(context);
        LayoutParams iconLayoutParams = new LayoutParams(generateDefaultLayoutParams());
        iconLayoutParams.width = DensityUtils.dp2px(context, iconWidth);
        iconLayoutParams.height = DensityUtils.dp2px(context, iconHeight);
        iconLayoutParams.addRule(CENTER_HORIZONTAL);
        MarginLayoutParams iconParams = new LayoutParams(iconLayoutParams);
        iconParams.topMargin = DensityUtils.dp2px(context, iconTopMargin);
        icon.setImageDrawable(iconStateDrawable);
        icon.setLayoutParams(iconParams);

        // StateListAnimator exists only from API 21, so older versions get no selection animation.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            StateListAnimator animator = AnimatorInflater.loadStateListAnimator(context, animatorResId);
            icon.setStateListAnimator(animator);
        }

        // The title is added before the icon, so the icon draws above it wherever the two overlap.
        addView(title);
        addView(icon);
    }

    /**
     * Setting selected on both children switches the icon drawable, the title color and the icon's
     * state animator together.
     */
    public void select(){
        icon.setSelected(true);
        title.setSelected(true);
    }

    public void deselect(){
        icon.setSelected(false);
        title.setSelected(false);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Also sets the initial look: position 0 is selected and any other position is deselected.
     */
    public void setPosition(int position) {
        this.position = position;
        if(position == 0){
            select();
        }else{
            deselect();
        }
    }
}
