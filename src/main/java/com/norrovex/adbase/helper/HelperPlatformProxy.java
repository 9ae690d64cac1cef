/*
 * Serves as the base for ad callbacks that feed the logging helper. Each instance keeps its ad
 * parameters and the application Context taken from InitializeManager when it is constructed. It
 * also offers shared helpers for adding amounts without binary rounding errors, mapping local ad
 * types to short names, and deciding whether a log entry should be recorded.
 */
package com.norrovex.adbase.helper;

import android.content.Context;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;

import java.math.BigDecimal;

/**
 * 广告辅助 SDK 代理类
 */
public abstract class HelperPlatformProxy implements BaseADCallback {
    public Context context;
    //需要过滤的广告类型
    public static ADType[] ignoredAdTypes = new ADType[]{
            ADType.RENDER_DIALOG,
            ADType.DIALOG_BANNER,
            ADType.SPLASH,
            ADType.BANNER,
            ADType.INSERT_SCREEN,
            ADType.REWARD_VIDEO,
            ADType.RENDER_REWARD_VIDEO
    };
    public AdParamsBuilder adParams;

    public HelperPlatformProxy(AdParamsBuilder adParams) {
        this.adParams = adParams;
        this.context = InitializeManager.getInstance().getApplication();
    }

    /**
     * double 加法，解决 double 相加精度问题
     *
     * @param x: double 类型加数
     * @param y: double 类型加数
     */
    public double add2(double x, double y) {
        try {
            // Double.toString yields the shortest decimal form, so 0.1 + 0.2 returns 0.3 instead
            // of 0.30000000000000004. BigDecimal rejects the strings for NaN and Infinity, which
            // then fall back to plain addition.
            BigDecimal x1 = new BigDecimal(Double.toString(x));
            BigDecimal y1 = new BigDecimal(Double.toString(y));
            return x1.add(y1).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return x + y;
        }
    }

    /**
     * float 加法，解决 float 相加精度问题
     *
     * @param x: float 类型加数
     * @param y: float 类型加数
     */
    public float addFloat(float x, float y) {
        try {
            // Works the same way for floats: 0.1f becomes the string "0.1", and the exact decimal
            // sum is rounded back to a float.
            BigDecimal x1 = new BigDecimal(String.valueOf(x));
            BigDecimal y1 = new BigDecimal(String.valueOf(y));
            return x1.add(y1).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
            return x + y;
        }
    }

    /**
     * 获取广告类型
     */
    public String getAdTypeName(ADType type) {
        //这里的广告类型 是本地定义的广告类型，不能单一用平台定义的广告类型
        if (type == ADType.BANNER) {
            return "banner";
        } else if ((type == ADType.REWARD_VIDEO) || (type == ADType.PRELOAD_REWARD_VIDEO) || (type == ADType.RENDER_REWARD_VIDEO)) {
            return "rv";
        } else if ((type == ADType.DIALOG_BANNER) || (type == ADType.PRELOAD_DIALOG) || (type == ADType.RENDER_DIALOG)
                || (type == ADType.OFFERWALL_BANNER) || (type == ADType.PRELOAD_OFFERWALL_BANNER) || (type == ADType.RENDER_OFFERWALL_BANNER)) {
            return "dialog";
        } else if ((type == ADType.INSERT_POP) || (type == ADType.INSERT_SCREEN)) {
            return "pop";
        } else if (type == ADType.SPLASH) {
            return "splash";
        } else {
            // Any type not listed above, including null, ends up here.
            return "defalut";
        }
    }

    /**
     * 是否需要埋点
     */
    public boolean shouldLog(ADType type, LogEntry logEntry) {
        //过滤哪些广告类型不需要埋点
        if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
            // Only SHOW_SUCCESS entries for listed types are filtered out. BANNER with
            // SHOW_SUCCESS returns false, but PRELOAD_REWARD_VIDEO returns true because it is not
            // in the array, and any other log key always returns true. logEntry must be non-null.
            boolean shouldLog = true;
            for (ADType tType : ignoredAdTypes) {
                if (tType == type) {
                    shouldLog = false;
                    break;
                }
            }
            if (!shouldLog) {
                return false;
            }
        }
        return true;
    }
}
