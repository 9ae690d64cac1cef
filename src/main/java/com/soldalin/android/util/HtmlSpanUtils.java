/*
 * Builds styled Spanned text from HTML strings containing font-color tags for the sign-in and
 * card-flip counters. It uses the flags overload of Html.fromHtml on Android N (API 24) and later,
 * and the single-argument form below that.
 */
package com.soldalin.android.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlSpanUtils {

    public static Spanned formatRemainingDraws(int remaining){
        final int sdk = Build.VERSION.SDK_INT;

        // Zero remaining gives a fixed plain message with no markup and no SDK branch.
        if(remaining == 0){
            return Html.fromHtml("今天次数已经用完，明日在来！");
        } else if(remaining == -999){
            if(sdk < Build.VERSION_CODES.N){
                return Html.fromHtml("签到使用<font color='#f54e00'>双倍领取</font>可获得翻牌<font color='#f54e00'>1</font>次");
            } else {
                return Html.fromHtml("签到使用<font color='#f54e00'>双倍领取</font>可获得翻牌<font color='#f54e00'>1</font>次", Html.FROM_HTML_MODE_LEGACY);
            }
        } else {
            String heightLightStr = "今日还有<font color='#f54e00'>" + remaining + "</font>次翻牌次数";
            if(sdk < Build.VERSION_CODES.N){
                return Html.fromHtml(heightLightStr);
            } else {
                return Html.fromHtml(heightLightStr, Html.FROM_HTML_MODE_LEGACY);
            }
        }
    }

    public static Spanned formatContinuousSignDays(int days) {
        // The day count is inserted as-is inside the highlighted font tag, so 5 renders as
        // "已连续签到5天" with 5 in colour.
        String heightLightStr = "已连续签到<font color='#f54e00'>" + days + "</font>天";
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return Html.fromHtml(heightLightStr);
        } else {
            return Html.fromHtml(heightLightStr, Html.FROM_HTML_MODE_LEGACY);
        }
    }

}
