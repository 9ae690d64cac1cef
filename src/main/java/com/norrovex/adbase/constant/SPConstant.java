/*
 * Keys for values kept in shared preferences: the stratified ad config, the running ad price
 * totals, the last reported price gears and the start of the daily window, plus a group of keys
 * prefixed hw.
 */
package com.norrovex.adbase.constant;

public interface SPConstant {

    String KEY_AD_STRATIFIED = "stratified_ad_config";

    String KEY_AD_STRATIFIED_FROM_OUT = "stratified_ad_config_from_out";

    String AD_PRICE = "ad_price"; //当前总共接收总广告金额收入

    /**
     * checkPriceGear stores the highest price gear already reported under this key.
     */
    String AD_PRICE_SUBMIT = "ad_price_submit"; //当前总共上报金额

    String AD_PRICE_TOTAL = "ad_price_total"; //历史总共广告金额收入

    String AD_REMOTE_FB_CONFIG = "ad_remote_fb_config";

    /**
     * Stored in seconds, because GNPlatform writes it from the current time divided by 1000.
     */
    String AD_PRICE_DAILY_START_TIME = "ad_price_daily_start_time"; //每日上报，开始计数的广告时间

    String AD_PRICE_DAILY = "ad_price_daily"; //每日上报，当前总共接受广告金额收入

    String AD_PRICE_DAILY_SUBMIT = "ad_price_daily_submit"; //每日上报， 当前总共上报金额

    String AD_HW_PRICE_TOTAL_HISTORY = "ad_hw_price_total_history";

    String AD_HW_PRICE_GEAR_RECORD = "ad_hw_price_gear_record";

    String AD_HW_DAILY_START_TIME = "ad_hw_daily_start_time";

    String AD_HW_TOTAL_DAILY_PRICE = "ad_hw_total_daily_price";

    String AD_HW_PRICE_THRESHOLD_HISTORY = "ad_hw_price_threshold_history";
}
