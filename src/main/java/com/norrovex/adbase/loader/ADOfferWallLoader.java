/*
 * Loads an offer wall banner by walking the vendor entries supplied by a strategy built from
 * InitializeManager's offer wall ids entry. Each attempt passes the builder, carrying the chosen
 * entry, to the vendor impl. An error moves on to the next entry while the strategy reports one,
 * so only the last error or the first success reaches the caller's callback. Entries arrive either
 * through load, which fetches asynchronously, or directly through loadFromEntry.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.OfferWallADCallbackImpl;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.FinallyADEvent;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

/**
 * 积分墙广告加载器
 */
public class ADOfferWallLoader extends BaseLoader {

    /**
     * One strategy per loader instance, built from the offer wall ids configuration when the
     * loader is constructed; every retry check and reset below goes through it.
     */
    public final IADStrategy strategy = new BaseStrategy(InitializeManager.getInstance().getOfferWallIdsEntry());
    public final AdParamsBuilder builder;

    public ADOfferWallLoader(AdParamsBuilder builder) {
        this.builder = builder;
    }

    /**
     * Adapter for the async fetch: entries that arrive this way are loaded with useStg true, so
     * retries fetch asynchronously again.
     */
    private void loadWithEntry(IADVendorLoader impl, ADBannerCallback callback, ADVendorEntry vendorEntry) {
        loadFromEntry(true, impl, callback, vendorEntry);
    }

    /**
     * useSbk is passed to fetchEntryAsync only on the first call; retries coming from
     * loadFromEntry always pass true.
     */
    public void load(IADVendorLoader impl, boolean useSbk, ADBannerCallback callback) {
        strategy.fetchEntryAsync(useSbk, vendorEntry -> loadWithEntry(impl, callback, vendorEntry));
    }

    /**
     * useStg picks the retry route: true refetches through load, false takes
     * strategy.fetchEntry(true) directly. If the first entry fails and hasNextEntry() is true, the
     * next entry is tried; when a later failure finds hasNextEntry() false, that failure's code
     * and message go to the callback.
     */
    public final void loadFromEntry(boolean useStg, IADVendorLoader impl, ADBannerCallback callback
            , ADVendorEntry vendorEntry) {
        // A null entry or a null impl ends the request with CODE_AD_NULL instead of attempting a
        // load.
        if (vendorEntry != null && impl != null) {
            builder.setADVendorEntry(vendorEntry);
            FinallyADEvent event = new FinallyADEvent();
            impl.loadVendorAD(builder, vendorEntry.getVendorType(), vendorEntry.getPosId()
                    , new OfferWallADCallbackImpl(builder, event) {
                        @Override
                        public void onError(int errorCode, String message) {
                            // try the next configured vendor entry before reporting the failure
                            if (strategy.hasNextEntry()) {
                                if (useStg) {
                                    load(impl, true, callback);
                                } else {
                                    loadFromEntry(false, impl, callback, strategy.fetchEntry(true));
                                }
                            } else {
                                event.isFinallyError = true;
                                // The callback may be null, so it is checked here as in the
                                // null-entry branch below.
                                if (callback != null) {
                                    callback.onError(errorCode, message);
                                }
                                // Reset only on terminal outcomes (final error, success, missing
                                // entry), never after a retried error, so the walk over entries
                                // continues across retries.
                                strategy.reset();
                            }
                        }

                        @Override
                        public void onSuccess(ADEntry adEntry, int adType, int adStyle) {
                            if (callback != null) {
                                callback.onSuccess(adEntry, adType, adStyle);
                            }
                            strategy.reset();
                        }

                        @Override
                        public void printLog(LogEntry logEntry) {
                            // A SHOW_SUCCESS log marks the shared event as having shown an ad,
                            // then the entry goes to the base handling and on to the caller's
                            // callback.
                            if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
                                event.hasOnceADSucceed = true;
                            }
                            super.printLog(logEntry);
                            if (callback != null) {
                                callback.printLog(logEntry);
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            }
            strategy.reset();
            ADLog.e("load dialog failed, cause ADVendorEntry is null," +
                    " maybe has not ids configuration");
        }
    }

}
