/*
 * Tells whether a string is an http or https address, trimming surrounding spaces and ignoring
 * case; null or empty input gives false.
 */
package com.soldalin.android.net.util;

import android.text.TextUtils;

/**
 * 网址判断
 */
public class UrlUtils {

    /**
     * 是否是 http/https 网址（忽略大小写）
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
