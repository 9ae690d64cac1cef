/*
 * A plain View whose only setup is setting the bg_tool_bar drawable as its background.
 */
package com.norrovex.core.base;

import android.content.Context;
import android.view.View;

import com.lorlelor.xxzc.R;

public class ToolBarView extends View {
    public ToolBarView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_tool_bar);
    }
}
