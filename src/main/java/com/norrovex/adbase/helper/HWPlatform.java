/*
 * Builds one space-separated log line for each ad event, and for some events keeps running ad
 * revenue totals in shared preferences. There are three totals: an all-time total, a threshold
 * total that returns to zero after each threshold report, and a daily total that drives gear
 * events. The day length, gear list and threshold rule come from the Firebase config map held by
 * HelperManager, using test_ prefixed keys when the SDK builder is in debug mode. A gear's
 * submitted flag is saved with the list, so a fired gear stays silent until a day reset clears it.
 * Every call ends by sending the built line through starryLog.
 */
package com.norrovex.adbase.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.OnSendFirebaseListener;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.AdPriceGear;
import com.norrovex.adbase.model.AdThresholdModel;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADPriceUtils;
import com.norrovex.adbase.util.ADSPUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HWPlatform extends HelperPlatformProxy {

    public HWPlatform(AdParamsBuilder adParams) {
        super(adParams);
    }

    @Override
    public void printLog(LogEntry logEntry) {
        HelperManager helper = HelperManager.getInstance();
        String logKeyValue = logEntry.getLogKey().getValue();
        String adTypeName = adParams != null ? getAdTypeName(adParams.getAdType()) : "defalut";  // 广告类别
        String adTag = InitializeManager.getInstance().getADTag();
        StringBuilder builder = new StringBuilder();
        builder.append("adg-" + adTag).append(" ")
                .append("pid-").append(logEntry.vendorType).append(" ") //厂商id
                .append("adtype-").append(adTypeName).append(" ")
                .append("adid-").append(logEntry.getPosId()).append(" ");
        String platformId = logEntry.getPlatformId(); //平台申请id
        if (!TextUtils.isEmpty(platformId)) {
            builder.append("posid-").append(platformId).append(" ");
        }
        // The totals appended here are read before this entry's value is added further down, so
        // lval, dval and tval show the state before this impression.
        if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
            builder.append("adv-").append(formatValue(logEntry.adValue)).append(" ");
            builder.append("advt-").append(logEntry.adCurrencyCode).append(" "); //平台关于 ad_value 的币种
            builder.append("advp-").append(logEntry.adPrecisionType).append(" "); //平台关于 ad_value 的精度
            builder.append("lval-").append(formatValue(getThresholdHistory())).append(" "); //阈值累计价值
            builder.append("dval-").append(formatValue(getTotalDailyPrice())).append(" "); //单日累计总价值
            builder.append("tval-").append(getTotalHistoryPrice()).append(" "); //累计总价值，总流水
        }
        int totalTimeout = 0;
        if (adParams != null) {
            totalTimeout = adParams.getTotalTimeout() / 1000;
        }

        // Integer division truncates the milliseconds: a total timeout of 1500 gives 1 and no
        // timing fields, while 2000 gives 2 and adds them.
        if (totalTimeout > 1) { //  总超时时长大于1s 的情况上传耗时
            HashMap<String, String> extraMap = logEntry.getExtraMap();
            if (extraMap != null) {
                // A missing cost_time key makes StringBuilder append the text null.
                String costTime = extraMap.get("cost_time");
                builder.append("c_time-").append(costTime).append(" ");
                builder.append("t_time-").append(totalTimeout).append(" ");
            }
        }
        String slotId = (adParams != null && !TextUtils.isEmpty(adParams.getSlotId())) ? adParams.getSlotId() : "default";
        builder.append("slotid-").append(slotId);
        // The error code is added only when a message is present.
        if (!TextUtils.isEmpty(logEntry.getMsg())) {
            builder.append(" ").append("error-").append(logEntry.getCode()).append(" ");
            builder.append("msg-").append(logEntry.getMsg());
        }
        // Revenue accounting runs only when shouldLog returns false; as above, a null adParams
        // gives no ad type.
        if (!shouldLog(adParams != null ? adParams.getAdType() : null, logEntry)) {
            // Both times are in seconds. A start time that was never stored reads as 0, so the
            // first pass sees a huge gap and resets when a day length is configured.
            long nowTime = System.currentTimeMillis() / 1000;
            long lastTime = ADSPUtils.getInstance(context).getLong("ad_hw_daily_start_time", 0);
            long time = nowTime - lastTime;
            long dayTime = 0;
            boolean isDebug = InitializeManager.getInstance().getSDKBuilder().isDebug();
            String remoteConfigKey = isDebug ? "test_daytime" : "daytime";
            try { // 超过该时长则重置每日统计
                String dayTimeConfig = getRemoteConfig(remoteConfigKey);
                if (dayTimeConfig != null) {
                    // Long.valueOf throws on non-numeric text. The catch then leaves dayTime at 0,
                    // which, like a missing key, turns the daily reset off.
                    dayTime = Long.valueOf(dayTimeConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With dayTime 86400, a stored start of 1000 and now 90000, the gap of 89000 reaches
            // the limit. The daily total, the start time and every gear's submitted flag are then
            // reset.
            boolean isOutDay = dayTime > 0 && time >= dayTime;
            if (isOutDay) {   // 超过每日上报时长, 重新计时, 重置  时间起始点  + 每日流水统计值
                ADLog.w("STARRY-AD-PRICE", "超过每日上报时长重新计时, 上次首次上报时间: " + lastTime +
                        ", 间隔: " + time + ", dayTime: " + dayTime);
                resetDailyPrice(true);
            }
            //本地获取
            List<AdPriceGear> adPriceGears = getPriceGears();
            // The static flag is set before parsing, so the remote sv is compared only once while
            // the flag stays set, even if parsing throws.
            if (!ADPriceUtils.isADPriceSVInit) { // 只设置一次校验
                ADPriceUtils.isADPriceSVInit = true;
                List<AdPriceGear> remoteSV = null;
                // Gson returns null for a null JSON string, so a missing sv key leaves remoteSV
                // null, the same as a parse failure.
                try {
                    if (isDebug) {
                        remoteSV = new Gson().fromJson(getRemoteConfig("test_sv"), new TypeToken<List<AdPriceGear>>() {
                        }.getType());
                    } else {
                        remoteSV = new Gson().fromJson(getRemoteConfig("sv"), new TypeToken<List<AdPriceGear>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    remoteSV = null;
                }
                ADLog.i("STARRY-AD-PRICE", "远程 sv ：" + (remoteSV == null ? "[]" : remoteSV.toString()));
                ADLog.i("STARRY-AD-PRICE", "本地 sv ：" + (adPriceGears == null ? "[]" : adPriceGears.toString()));
                // On a difference the remote list replaces the stored one and the daily total
                // restarts from zero. The submitted flags are whatever the remote list carries.
                if (ADPriceUtils.diffGearValues(remoteSV, adPriceGears)) { // 出现差异, 使用远程数据
                    ADSPUtils.getInstance(context).putObject("ad_hw_price_gear_record", remoteSV);
                    resetDailyPrice(false); // 不重置上报标识, 重新计时
                    adPriceGears = remoteSV;
                    ADLog.w("STARRY-AD-PRICE", "远程与本地 sv 对比有差异，使用远程 sv，重置每日价值数据重新统计");
                }
            }
            // 本次新增价格
            double addAdValue = logEntry.adValue;
            //累计总价格 -- 代表总流水
            double totalPrice = add2(addAdValue, ADSPUtils.getInstance(context).getDouble("ad_hw_price_total_history", 0)); // 累加单价值
            ADSPUtils.getInstance(context).putDouble("ad_hw_price_total_history", totalPrice);
            //单次累计 -- 阈值统计 -- 上报阈值事件累加单价值统计阈值
            double thresholdAddAdValue = add2(addAdValue, getThresholdHistory()); // 累加单价值
            ADSPUtils.getInstance(context).putDouble("ad_hw_price_threshold_history", thresholdAddAdValue);
            //单次累计每日总流水主要用于 每日价值档位上报
            double dailyAddAdValue = add2(addAdValue, getTotalDailyPrice());
            ADSPUtils.getInstance(context).putDouble("ad_hw_total_daily_price", dailyAddAdValue);
            if (InitializeManager.getInstance().getSDKBuilder().getHelperBuilder().isSubmitTaskEnable()) {
                AdThresholdModel adRemoteModel = null;
                try {
                    if (isDebug) {
                        adRemoteModel = new Gson().fromJson(getRemoteConfig("test_tadv"), AdThresholdModel.class);
                    } else {
                        adRemoteModel = new Gson().fromJson(getRemoteConfig("tadv"), AdThresholdModel.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    adRemoteModel = null;
                }
                // A missing tadv key parses to null, and a threshold of 0 or below turns the
                // threshold event off.
                if (adRemoteModel == null || adRemoteModel.threshold <= 0) {
                    ADLog.e("STARRY-AD-PRICE", "tadv 为空值或者阈值为 0 不上报 tadv 事件");
                } else {
                    //上报阈值
                    double thresholdHistory = getThresholdHistory();
                    // With threshold 0.5, a stored 0.42 and a new value of 0.1, the total 0.52
                    // reaches it. 0.52 goes to starryLog and Firebase, and the threshold total
                    // then goes back to 0.
                    boolean isReport = thresholdHistory >= adRemoteModel.threshold;
                    ADLog.d("STARRY-AD-PRICE", "单次估值 -> 新增价格: " + formatValue(addAdValue)
                            + ", 单次累计总价: " + formatValue(getThresholdHistory())
                            + ", 总价: " + getTotalHistoryPrice()
                            + ", 阈值: " + adRemoteModel.threshold
                            + ", 事件: " + adRemoteModel.event
                            + ", 是否上报 ?: " + isReport);
                    if (isReport) {
                        String tadvEventName = adRemoteModel.event;  // 当前事件名称
                        helper.starryLog(tadvEventName, String.valueOf(thresholdHistory), new HashMap<>(0));
                        HashMap<String, Object> fbExtra = new HashMap<>();
                        fbExtra.put("value", thresholdHistory);
                        fbExtra.put("currency", logEntry.adCurrencyCode); // 币种
                        OnSendFirebaseListener sendFirebase = helper.getSendFirebaseListener();
                        if (sendFirebase != null) {
                            sendFirebase.receiveFirebaseEvent(tadvEventName, fbExtra);
                        }
                        // 重置单次累加数据  -- 上报阈值之后，重新统计阈值历史数据
                        ADSPUtils.getInstance(context).putDouble("ad_hw_price_threshold_history", 0);
                        ADLog.i("STARRY-AD-PRICE", "重置单价阈值上报历史，重新统计");
                    }
                }
                // A null or empty gear list only skips gear events; the totals above are already
                // saved.
                if (adPriceGears != null && !adPriceGears.isEmpty()) {
                    double dailyThreshold = getTotalDailyPrice();
                    //累计价格是否达到档位  - 达到档位，对应已上报标识改成true，后续不再上报
                    ArrayList<AdPriceGear> tempAdGearModel = new ArrayList<>(); //存储本次触发的档位
                    int size = adPriceGears.size();
                    for (int i = 0; i < size; i++) {
                        AdPriceGear adPriceGear = adPriceGears.get(i);
                        if (adPriceGear == null) {
                            continue;
                        }
                        // With thresholds 1, 5 and 10, none submitted, and a daily total of 6.2,
                        // gears 1 and 5 both fire in this call and gear 10 waits.
                        if (!adPriceGear.isSubmit && dailyThreshold >= adPriceGear.threshold) {
                            // 未上报且达到档位
                            tempAdGearModel.add(adPriceGear);
                            adPriceGear.isSubmit = true;  // 修改是否上报标识 -- 自己的对象也在改
                            adPriceGears.set(i, adPriceGear);  // 重新赋值同步
                        }
                    }
                    if (!tempAdGearModel.isEmpty()) {
                        // The list is saved only when a gear fired, which persists the new flags
                        // so later calls skip those gears.
                        ADSPUtils.getInstance(context).putObject("ad_hw_price_gear_record", adPriceGears);
                    }
                    StringBuilder builderGear = new StringBuilder();
                    builderGear.append("每日估值 -> 新增价格: ").append(formatValue(addAdValue))
                            .append(", 每日累计价格: ").append(formatValue(getTotalDailyPrice()))
                            .append(", 总价: ").append(getTotalHistoryPrice());
                    if (!tempAdGearModel.isEmpty()) {
                        builderGear.append(", 触发档位区间: ");
                        //将触发的档位逐条上报
                        for (AdPriceGear gearModel : tempAdGearModel) {
                            // These values are the same for every triggered gear, since nothing in
                            // the loop changes them.
                            String adv = formatValue(addAdValue);
                            String dval = formatValue(getTotalDailyPrice());
                            String lval = formatValue(getThresholdHistory());
                            String tval = getTotalHistoryPrice();
                            helper.starryLog(gearModel.event, "adv-" + adv + " dval-" + dval + " lval-" + lval + " tval-" + tval + " ", new HashMap<>(0));
                            if (!TextUtils.isEmpty(gearModel.fbEvent)) {  // 触发 fb 事件
                                ADLog.i("STARRY-AD-PRICE", "触发 FB 事件：" + gearModel.fbEvent);
                                OnSendFirebaseListener sendFirebase = helper.getSendFirebaseListener();
                                if (sendFirebase != null) {
                                    sendFirebase.receiveFirebaseEvent(gearModel.fbEvent, new HashMap<>(0));
                                }
                            }
                            builderGear.append("{")
                                    .append(gearModel.event)
                                    .append(" | ")
                                    .append(formatValue(gearModel.threshold))
                                    .append(" }");
                        }
                    }
                    ADLog.d("STARRY-AD-PRICE", builderGear.toString());
                } else {
                    ADLog.w("STARRY-AD-PRICE", "sv 数组为空，不上报档位事件");
                }
            }
        }
        //阿里统计数据
        helper.starryLog(logKeyValue, builder.toString(), new HashMap<>(0));
    }

    /**
     * new BigDecimal(double) takes the exact binary value, so 0.1 becomes 0.1000000000000000055…;
     * cutting to 6 places toward zero gives 0.100000, and stripping zeros leaves 0.1. For example,
     * 1.23456789 gives 1.234567, and 100.0 gives 100 because toPlainString avoids the 1E+2 form.
     * NaN or an infinite value makes the constructor throw.
     */
    public final String formatValue(double value) {
        return new BigDecimal(value).setScale(6, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
    }


    /**
     * 查询远程配置参数
     */
    public final String getRemoteConfig(String key) {
        // Returns null when the map is null or empty or lacks the key. Callers treat null as not
        // configured.
        HashMap<String, String> remoteConfigs = HelperManager.getInstance().getFirebaseRemoteConfigs();
        if (remoteConfigs != null && !remoteConfigs.isEmpty() && remoteConfigs.containsKey(key)) {
            return remoteConfigs.get(key);
        }
        return null;
    }


    /**
     * Any failure while reading or converting the stored list is swallowed and returns null, the
     * same as no stored list.
     */
    public final List<AdPriceGear> getPriceGears() {
        try {
            return (List<AdPriceGear>) ADSPUtils.getInstance(context)
                    .getObject("ad_hw_price_gear_record", new TypeToken<List<AdPriceGear>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When submitReset is false, only the daily window restarts and the gear flags are kept. When
     * it is true, each non-null gear's submitted flag is also cleared and saved, so every gear can
     * fire again.
     */
    public final void resetDailyPrice(boolean submitReset) {
        // 重置每日价值与每日启动时间
        ADSPUtils.getInstance(context).putDouble("ad_hw_total_daily_price", 0);
        ADSPUtils.getInstance(context).putLong("ad_hw_daily_start_time",
                System.currentTimeMillis() / 1000);
        if (!submitReset) { // 不用重置上报标识
            return;
        }
        List<AdPriceGear> adPriceGears = getPriceGears();
        if (adPriceGears == null || adPriceGears.isEmpty()) {
            return;
        }
        int size = adPriceGears.size();
        for (int i = 0; i < size; i++) { // 重新关闭累计统计值 -- 档位需要重新上报
            AdPriceGear adGearModel = adPriceGears.get(i);
            if (adGearModel == null) { //跳过空区间
                continue;
            }
            adGearModel.isSubmit = false;  // 修改是否上报标识 -- 自己的对象也在改
            adPriceGears.set(i, adGearModel);  // 重新赋值同步
        }
        ADSPUtils.getInstance(context).putObject("ad_hw_price_gear_record", adPriceGears);
    }

    // 总流水
    public final String getTotalHistoryPrice() {
        double totalHistory = ADSPUtils.getInstance(context).getDouble("ad_hw_price_total_history", 0);
        return formatValue(totalHistory);
    }

    public final double getThresholdHistory() {
        return ADSPUtils.getInstance(context).getDouble("ad_hw_price_threshold_history", 0);
    }

    public final double getTotalDailyPrice() {
        return ADSPUtils.getInstance(context).getDouble("ad_hw_total_daily_price", 0);
    }
}
