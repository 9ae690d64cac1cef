/*
 * Fills the flow layout from a TagAdapter. setAdapter removes all existing children and adds one
 * view per item, in order. Each view gets a click listener that forwards its position to the
 * current OnTagClickListener.
 */
package com.norrovex.lib.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 由 TagAdapter 填充的流式标签，点击标签回调 OnTagClickListener
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /** 返回 true 表示点击已处理 */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        // adapter must not be null, since it is dereferenced here.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each lambda keeps its own position.
            final int position = i;
            View tag = bindView(adapter, position);
            tag.setOnClickListener(v -> {
                // The listener is looked up at click time, so setOnTagClickListener works before
                // or after setAdapter. A click with no listener set does nothing.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * The type parameter ties getItem's result to getView's T, which the wildcard field type
     * cannot express.
     */
    private <T> View bindView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }
}
