/*
 * Builds GDT-vendor LogEntry objects for cache, show and click events, each tagged with the
 * placement id.
 */
package com.norrovex.ad.gdt;

import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;

public class GDTLogEntry {

    /**
     * Success and click entries always carry code 1 and a null message. The failure factories
     * below pass the caller's code and message through unchanged.
     */
    public static LogEntry newCacheSuccessLog(String posId) {
        return LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.GDT.getVendor())
                .setPosId(posId).setCode(1).setMsg(null);
    }

    public static LogEntry newCacheFailLog(String posId, int code, String msg) {
        return LogEntry.newInstance(LogKey.CACHE_AD_FAIL, ADVendorType.GDT.getVendor())
                .setPosId(posId).setCode(code).setMsg(msg);
    }

    public static LogEntry newShowSuccessLog(String posId) {
        return LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.GDT.getVendor())
                .setPosId(posId).setCode(1).setMsg(null);
    }

    public static LogEntry newShowFailLog(String posId, int code, String msg) {
        return LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.GDT.getVendor())
                .setPosId(posId).setCode(code).setMsg(msg);
    }

    public static LogEntry newClickLog(String posId) {
        return LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.GDT.getVendor())
                .setPosId(posId).setCode(1).setMsg(null);
    }
}
