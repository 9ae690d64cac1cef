/*
 * Lays out its BottomMenuView children as a bar of weighted cells, with one item selected at a
 * time. onFinishInflate collects the inflated children into menuViews. setOnMenuSelectedListener
 * then numbers them by index and installs click handlers, so clicks do nothing until it has been
 * called. A click or setSelectedMenu deselects every item and selects one, and a click also
 * reports that item's position to the listener.
 */
package com.soldalin.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuLayout extends LinearLayout{
    private OnMenuSelectedListener onMenuSelectedListener;

    /**
     * Filled only by onFinishInflate, in child order, and each item's list index becomes its
     * position.
     */
    private List<BottomMenuView> menuViews = new ArrayList<>();

    public void setOnMenuSelectedListener(OnMenuSelectedListener onMenuSelectedListener) {
        this.onMenuSelectedListener = onMenuSelectedListener;
        // setPosition also selects item 0 and deselects the rest, so installing a listener resets
        // the visible selection to the first item.
        int size = menuViews.size();
        for (int i = 0; i < size; i++) {
            BottomMenuView menuView = menuViews.get(i);
            menuView.setPosition(i);
            menuView.setOnClickListener((v)->{onMenuClick(menuView,v);});
        }
    }

    /**
     * Throws when no items were collected. A position outside 0..size-1 throws from the list
     * lookup only after every item has already been deselected.
     */
    public void setSelectedMenu(int position){
        if(menuViews==null || menuViews.size() <=0){
            throw new RuntimeException("BottomMenuView is null,please add it.");
        }
        for (BottomMenuView menuView : menuViews) {
            menuView.deselect();
        }
        menuViews.get(position).select();
    }

    private void onMenuClick(BottomMenuView bottomMenuView,View view){
        for (BottomMenuView menuView : menuViews) {
            menuView.deselect();
        }
        bottomMenuView.select();
        // Click handlers are attached only inside setOnMenuSelectedListener, the same method that
        // assigns this field.
        onMenuSelectedListener.onMenuSelected(bottomMenuView.getPosition());
    }

    public BottomMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At least one child is required, and each child must be a BottomMenuView or the cast
        // throws ClassCastException.
        int childCount = getChildCount();
        if(childCount<=0){
            throw new RuntimeException("BottomMenuView is null,please add it.");
        }
        menuViews.clear();
        for (int i = 0; i < childCount; i++) {
            BottomMenuView menuView = (BottomMenuView) getChildAt(i);
            // With WRAP_CONTENT width and weight 1, each item gets an equal share of the leftover
            // width.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) generateDefaultLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.weight = 1;

            menuView.setLayoutParams(layoutParams);
            menuViews.add(menuView);
        }

    }

    public interface OnMenuSelectedListener{
        void onMenuSelected(int position);
    }

}
