/*
 * Preloads a video ad, trying the video id entries from a BaseStrategy one after another until a
 * vendor loads one or no retry is left. Unlike the dialog and offer wall loaders, loadAd takes the
 * entry as a parameter; vendorEntry only mirrors the entry most recently fetched. Entries come
 * either from an asynchronous fetch in requestEntry or from the caller. Each attempt wraps the
 * caller's ADVideoCallback to forward success, log entries and the final error, and on an earlier
 * error it fetches the next entry.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.VideoADCallbackImpl;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.FinallyADEvent;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

public class ADPreloadVideoLoader extends BaseLoader {

    public final IADStrategy strategy;
    public AdParamsBuilder paramsBuilder;
    public ADVendorEntry vendorEntry;
    /**
     * Set after a CACHE_AD_SUC log on any attempt; nothing here clears it.
     */
    public boolean cacheAdSucceeded;

    public ADPreloadVideoLoader(AdParamsBuilder builder) {
        this.strategy = new BaseStrategy(InitializeManager.getInstance().getVideoIdsEntry());
        paramsBuilder = builder;
    }

    public void requestEntry(IADVendorLoader vendorLoader,
                             boolean requestNonLocalEntry,
                             ADVideoCallback callback) {
        // loadWithEntry passes true to loadAd, so a failure after this fetch requests the next
        // entry asynchronously as well.
        strategy.fetchEntryAsync(requestNonLocalEntry, adVendorEntry -> loadWithEntry(vendorLoader, callback, adVendorEntry));
    }

    private void loadWithEntry(IADVendorLoader vendorLoader, ADVideoCallback callback, ADVendorEntry adVendorEntry) {
        vendorEntry = adVendorEntry;
        // Passing the freshly stored field means a null result from the async fetch is caught by
        // the null check in loadAd.
        loadAd(true, vendorLoader, callback, vendorEntry);
    }

    public final void loadAd(final boolean requestNonLocalEntry, final IADVendorLoader vendorLoader, final ADVideoCallback callback, final ADVendorEntry entry) {
        // A missing entry or loader is reported to the callback as CODE_AD_NULL and logged.
        if (null == entry || null == vendorLoader) {
            if (callback != null)
                callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            ADLog.e("load preload video failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }
        paramsBuilder.setADVendorEntry(entry);
        // This event is per attempt: isFinallyError is set only on the attempt that exhausts the
        // retries.
        final FinallyADEvent event = new FinallyADEvent();
        vendorLoader.loadVendorAD(paramsBuilder, entry.getVendorType(), entry.getPosId(), new VideoADCallbackImpl(paramsBuilder, event) {
            @Override
            public void onSuccess(boolean hasADLoaded) {
                // Success is forwarded directly, with the flag from the vendor callback telling
                // whether an ad was loaded.
                if (null != callback)
                    callback.onSuccess(hasADLoaded);
            }

            @Override
            public boolean abortAD(AdParamsBuilder builder) {
                // This preload path overrides abortAD to return false for every builder.
                return false;
            }

            @Override
            public void onError(int code, String msg) {
                if (strategy.canRetry()) {
                    //entry came from an async request: request the next one the same way
                    if (requestNonLocalEntry)
                        requestEntry(vendorLoader, true, callback);
                    //otherwise, take the next entry from the strategy directly and retry
                    else {
                        // The field is updated as well as passed, which keeps vendorEntry in step
                        // with the entry now being tried.
                        vendorEntry = strategy.fetchEntry(true);
                        loadAd(false, vendorLoader, callback, vendorEntry);
                    }
                } else {
                    event.isFinallyError = true;
                    if (null != callback) {
                        callback.onError(code, msg);
                    }
                }
            }

            @Override
            public void printLog(LogEntry entry) {
                // A cache-success log marks both this attempt's event and the loader. All logs
                // then go to the base implementation and to the caller.
                if (entry.getLogKey() == LogKey.CACHE_AD_SUC) {
                    event.hasOnceADSucceed = true;
                    cacheAdSucceeded = true;
                }
                super.printLog(entry);
                if (null != callback) {
                    callback.printLog(entry);
                }
            }
        });
    }
}
