/*
 * ClickableSpan that passes a click on to notRepeatClick only when 500 ms or more have passed
 * since the last accepted click, using elapsedRealtime. Clicks at 1000, 1300 and 1500 ms pass as
 * 1000 and 1500.
 */
package com.norrovex.lib.widget.banner.listener;

import android.os.SystemClock;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 过滤连续点击：距上次生效的点击不足 MIN_INTERVAL 毫秒的点击被忽略
 */
public abstract class RepeatClickListener extends ClickableSpan {

    private static final long MIN_INTERVAL = 500;
    /**
     * Starting at −500 lets the first click pass, since now − (−500) is at least 500 for any now ≥
     * 0; the time is kept per span instance.
     */
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public void onClick(View widget) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            notRepeatClick(widget);
        }
    }

    public abstract void notRepeatClick(View v);
}
