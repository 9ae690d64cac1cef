/*
 * Formats each ad log entry into a space-separated line of prefixed fields, adds ad revenue to
 * totals kept in shared preferences, and decides when to report those totals. printLog builds the
 * line from the entry, the ad parameters and the SDK settings. When shouldLog returns false and
 * the position has an ADIdModel, it adds that model's price to the historical, current and daily
 * totals, resetting the daily ones once the configured window has passed. checkPriceGear maps a
 * running total to the highest threshold it has reached and reports only when that gear is above
 * the one stored earlier. Price reports and click or rewarded-video events go through
 * HelperManager.submitTask, and the finished line goes to starryLog.
 */
package com.norrovex.adbase.helper;

import android.text.TextUtils;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.constant.SPConstant;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.model.SubmitModel_GN;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;

import java.util.HashMap;

public class GNPlatform extends HelperPlatformProxy {

    public GNPlatform(AdParamsBuilder adParams) {
        super(adParams);
    }

    /**
     * Steps run in this order: build the line, update prices, send logic events, then send the
     * base log last. A null adParams gives the type "defalut", leaves out the timeout fields and
     * sets the slot to "default".
     */
    @Override
    public void printLog(LogEntry entry) {
        HelperManager helperManager = HelperManager.getInstance();

        String contentKey = entry.getLogKey().getValue();
        HelperBuilder helperBuilder = InitializeManager.getInstance().getSDKBuilder().getHelperBuilder();
        String adType = adParams != null ? getAdTypeName(adParams.getAdType()) : "defalut";
        String project = InitializeManager.getInstance().getADTag();

        StringBuilder contentValue = new StringBuilder();
        contentValue.append("adg-" + project).append(" ");
        contentValue.append("pid-").append(entry.getVendorType()).append(" ");
        contentValue.append("adtype-").append(adType).append(" ");
        contentValue.append("adid-").append(entry.getPosId()).append(" ");

        // Only successful shows carry price fields: the position's v value (or 0 when there is no
        // model) and the three stored totals as they stood before this entry updates them below.
        if (entry.getLogKey() == LogKey.SHOW_SUCCESS) {
            ADIdModel adIdModel = InitializeManager.getInstance().getADIdModel(entry.getPosId());
            contentValue.append("adv-").append(adIdModel == null ? "0" : adIdModel.v).append(" ");
            contentValue.append("val-").append(String.valueOf(ADSPUtils.getInstance(context).getFloat(SPConstant.AD_PRICE, 0))).append(" ");
            contentValue.append("tval-").append(String.valueOf(ADSPUtils.getInstance(context).getFloat(SPConstant.AD_PRICE_TOTAL, 0))).append(" ");
            contentValue.append("dval-").append(String.valueOf(ADSPUtils.getInstance(context).getFloat(SPConstant.AD_PRICE_DAILY, 0))).append(" ");
        }

        // The total timeout is divided by 1000 with integer division. For example, 1999 gives 1
        // and skips the timing fields, while 2000 gives 2 and adds them. A missing cost_time
        // appends the text null.
        int timeout = adParams != null ? adParams.getTotalTimeout() / 1000 : 0;

        if (timeout > 1) {
            HashMap<String, String> extraMap = entry.getExtraMap();
            if (extraMap != null) {
                String costTime = extraMap.get("cost_time");
                contentValue.append("c_time-").append(costTime).append(" ");
                contentValue.append("t_time-").append(timeout).append(" ");
            }
        }

        String adId = entry.getPlatformId();
        if (!TextUtils.isEmpty(adId)) {
            contentValue.append("posid-").append(adId).append(" ");
        }

        // The slot falls back to "default" when the parameters are null or the slot id is empty,
        // and the same value is used in the click and video events below.
        String slotId = adParams != null && !TextUtils.isEmpty(adParams.getSlotId()) ? adParams.getSlotId() : "default";
        contentValue.append("slotid-").append(slotId);

        // The code and message are appended only when a message is present, so a code that comes
        // with an empty message is left out.
        if (!TextUtils.isEmpty(entry.getMsg())) {
            contentValue.append(" ").append("error-").append(entry.getCode()).append(" ");
            contentValue.append("msg-").append(entry.getMsg());
        }

        // Like the earlier null checks, a null adParams gives no ad type here.
        ADType adTypeEnum = adParams != null ? adParams.getAdType() : null;
        // Prices are added only when shouldLog returns false and the position has an ADIdModel.
        // The model's v is the amount each such entry adds.
        if (!shouldLog(adTypeEnum, entry)) {

            ADIdModel adIdModel = InitializeManager.getInstance().getADIdModel(entry.getPosId());
            if (adIdModel != null) {

                float price = adIdModel.v;
                // The historical and current totals both grow by the same price, and neither is
                // reset in this class, unlike the daily total.
                float totalPrice = addPrice(price, ADSPUtils.getInstance(context).getFloat(SPConstant.AD_PRICE_TOTAL, 0));
                ADSPUtils.getInstance(context).putFloat(SPConstant.AD_PRICE_TOTAL, totalPrice);
                float currentPrice = addPrice(price, ADSPUtils.getInstance(context).getFloat(SPConstant.AD_PRICE, 0));
                ADSPUtils.getInstance(context).putFloat(SPConstant.AD_PRICE, currentPrice);

                //每日上报：超过每日上报时长则重新计数
                long now = System.currentTimeMillis() / 1000L;
                // A stored 0 means no window has started yet. In that case the interval is the
                // whole current time, and a new window opens without the reset log.
                long dailyStartTime = ADSPUtils.getInstance(context).getLong(SPConstant.AD_PRICE_DAILY_START_TIME, 0L);
                long interval = now - dailyStartTime;
                // Once submitDailyTime seconds have passed since the window began, the daily total
                // and its reported gear are cleared and the window restarts at now. For example,
                // start 1000 and now 87400 with a limit of 86400 give an interval of 86400, which
                // resets.
                if (interval >= InitializeManager.getInstance().getADStratifiedModel().submitDailyTime) {
                    ADSPUtils.getInstance(context).putFloat(SPConstant.AD_PRICE_DAILY, 0);
                    ADSPUtils.getInstance(context).putFloat(SPConstant.AD_PRICE_DAILY_SUBMIT, 0);
                    ADSPUtils.getInstance(context).putLong(SPConstant.AD_PRICE_DAILY_START_TIME, now);
                    if (dailyStartTime != 0L) {
                        ADLog.e("STARRY-AD-PRICE",
                                "超过每日上报时长，重新计数, 上次首次上报时间: " + dailyStartTime + ", 间隔: " + interval);
                    }
                }

                // The price is added after the reset check, so the first entry of a new window
                // starts the daily total at its own price.
                float dailyPrice = addPrice(price, ADSPUtils.getInstance(context).getFloat(SPConstant.AD_PRICE_DAILY, 0));
                ADSPUtils.getInstance(context).putFloat(SPConstant.AD_PRICE_DAILY, dailyPrice);

                // Each total is checked against its own threshold array and its own stored key, so
                // the total and daily reports advance independently.
                SubmitModel_GN totalSubmit = checkPriceGear(currentPrice,
                        InitializeManager.getInstance().getADStratifiedModel().submitPriceArray, SPConstant.AD_PRICE_SUBMIT);
                SubmitModel_GN dailySubmit = checkPriceGear(dailyPrice,
                        InitializeManager.getInstance().getADStratifiedModel().submitDailyPriceArray, SPConstant.AD_PRICE_DAILY_SUBMIT);

                StringBuilder priceLog = new StringBuilder();
                priceLog.append(adTypeEnum);
                priceLog.append(" 新增价格: ").append(price);
                priceLog.append(", 当前总价: ").append(currentPrice);
                priceLog.append(", 每日总价: ").append(dailyPrice);
                priceLog.append(", 历史总价: ").append(totalPrice);
                priceLog.append(", [总区间上报:").append(totalSubmit.toString()).append("] ");
                priceLog.append(", [每日区间上报:").append(dailySubmit.toString()).append("]");

                // One report is sent if either total reached a new gear. It carries both the
                // current and the daily totals, whichever of them triggered it.
                if (!dailySubmit.canSubmit && !totalSubmit.canSubmit) {
                    ADLog.d("STARRY-AD-PRICE", priceLog.toString());
                } else {
                    ADLog.i("STARRY-AD-PRICE", priceLog.toString());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("event", "ad_value");
                    params.put("event_val", String.valueOf(currentPrice));
                    params.put("daily_event_val", String.valueOf(dailyPrice));
                    HelperManager.getInstance().submitTask(params);
                }
            }
        }

        //逻辑事件
        if (helperBuilder.isSubmitTaskEnable()) {

            // Clicks are reported under the log key's own value for any ad type. Successful shows
            // are reported as showvideo only when the type name is rv.
            if (entry.getLogKey() == LogKey.CLICK_AD) {

                String event = entry.getLogKey().getValue();
                String adname = entry.getVendorType();

                //统计click事件
                submitAdEvent(event, adType, adname, entry.getPosId(), slotId);

            } else if (TextUtils.equals(adType, "rv") && entry.getLogKey() == LogKey.SHOW_SUCCESS) {

                String adname = entry.getVendorType();

                //统计激励广告播放成功事件
                submitAdEvent("showvideo", adType, adname, entry.getPosId(), slotId);
            }
        }

        //广告基础事件
        helperManager.starryLog(contentKey, contentValue.toString(), new HashMap<>(0));
    }

    /**
     * Finds the highest threshold the price has reached and checks whether it is new. The report
     * flag is set only when that gear is above the one stored under keyVal, which is then updated.
     * The scan assumes the thresholds are in ascending order.
     */
    public final SubmitModel_GN checkPriceGear(float price, float[] priceGear, String keyVal) {

        // With no thresholds there is nothing to report: every gear field is 0 and the stored key
        // is left untouched.
        if (priceGear == null || priceGear.length == 0) {

            return new SubmitModel_GN(false, price, String.valueOf(0), String.valueOf(0), String.valueOf(0));
        }

        // A price at or above the last threshold jumps straight to the end. Otherwise the loop
        // counts the leading thresholds not above the price. For example, with gears [1,5,10],
        // price 7 gives 2, price 12 gives 3 and price 0.5 gives 0.
        int index = price >= priceGear[priceGear.length - 1] ? priceGear.length : 0;

        if (index == 0) {

            for (int i = 0, len = priceGear.length; i < len; i++) {

                if (price < priceGear[i]) {

                    break;
                }

                index = i + 1;
            }
        }

        // Turns the count into an array index, so price 7 with [1,5,10] lands on index 1 (gear 5),
        // while price 0.5 becomes -1.
        index--;

        // The price is below the first threshold, so nothing is reported and the first threshold
        // is returned as the next gear.
        if (index < 0) {

            return new SubmitModel_GN(false, price, String.valueOf(0), String.valueOf(priceGear[0]), String.valueOf(0));
        }

        float indexGear = priceGear[index];
        String nextGear = null;
        if ((index + 1) < priceGear.length) {

            nextGear = String.valueOf(priceGear[index + 1]);
        }

        // At the last index there is no next threshold, so the next gear holds the fixed text that
        // marks the top.
        if (TextUtils.isEmpty(nextGear)) {

            nextGear = "已达最高";
        }

        // The stored gear defaults to 0, so the first gear above 0 is reported. Equal or lower
        // gears, including after the total drops, are not reported.
        float aldVal = ADSPUtils.getInstance(context).getFloat(keyVal, 0);

        // Saving the gear before returning stops the same threshold from being reported twice. The
        // daily reset in printLog clears the daily key, so those gears can be reported again.
        if (indexGear > aldVal) {

            ADSPUtils.getInstance(context).putFloat(keyVal, indexGear);
            return new SubmitModel_GN(true, price,
                    String.valueOf(indexGear), nextGear, String.valueOf(aldVal));
        } else {

            return new SubmitModel_GN(false, price,
                    String.valueOf(indexGear), nextGear, String.valueOf(aldVal));
        }
    }

    /**
     * 底层提交广告基础事件点
     *
     * @param event  事件对应的名称id
     */
    public final void submitAdEvent(String event, String adtype, String adname, String adid, String slotId) {
        // Sends one event with the ad type, network name, position id and slot through submitTask.
        // printLog calls this only when isSubmitTaskEnable is true.
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("adtype", adtype);
        params.put("adname", adname);
        params.put("adid", adid);
        params.put("slot", slotId);

        HelperManager.getInstance().submitTask(params);
    }
}
