/*
 * Builds a platform WebView whose Context, on API 21 and 22 only, is swapped for one made from a
 * new Configuration. Every other version gets the caller's Context unchanged.
 */
package com.soldalin.android.ui.web;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 在 Android 5.0-5.1 (API 21-22) 上使用新的 Configuration 创建的 Context 构造 WebView
 */
public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    /**
     * Static because it must run before the superclass constructor. The returned context is the
     * one the WebView is built with.
     */
    private static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return context;
        return context.createConfigurationContext(new Configuration());
    }
}
