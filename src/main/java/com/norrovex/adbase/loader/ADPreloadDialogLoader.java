/*
 * Loads a dialog ad through a vendor loader, walking the dialog id entries held by a BaseStrategy
 * until one loads or the strategy allows no more retries. An entry arrives either through
 * requestEntry, which fetches it asynchronously, stores it in vendorEntry and starts loadAd, or is
 * set in vendorEntry by the caller before calling loadAd directly. Each attempt wraps the caller's
 * callback so that an error moves on to the next entry, while success and the final failure are
 * forwarded. strategy.finish() is called on success, on final failure and when there is no entry.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.BannerADCallbackImpl;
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

public class ADPreloadDialogLoader extends BaseLoader {

    public final IADStrategy strategy;
    public AdParamsBuilder paramsBuilder;
    public ADVendorEntry vendorEntry;
    /**
     * Set when a CACHE_AD_SUC log arrives on any attempt; nothing in this class resets it.
     */
    public boolean cacheAdSucceeded;

    public ADPreloadDialogLoader(AdParamsBuilder builder) {
        this.strategy = new BaseStrategy(InitializeManager.getInstance().getDialogIdsEntry());
        paramsBuilder = builder;
    }

    public void requestEntry(IADVendorLoader vendorLoader,
                             boolean requestNonLocalEntry,
                             ADBannerCallback callback) {
        // The fetched entry goes to loadWithEntry, which passes true to loadAd, so any retry after
        // this attempt also fetches asynchronously.
        strategy.fetchEntryAsync(requestNonLocalEntry, adVendorEntry -> loadWithEntry(vendorLoader, callback, adVendorEntry));
    }

    private void loadWithEntry(IADVendorLoader vendorLoader, ADBannerCallback callback, ADVendorEntry adVendorEntry) {
        vendorEntry = adVendorEntry;
        loadAd(true, vendorLoader, callback);
    }

    public final void loadAd(final boolean requestNonLocalEntry, final IADVendorLoader vendorLoader, final ADBannerCallback callback) {
        // loadAd reads the vendorEntry field rather than a parameter, so a direct call needs the
        // field set first. A null entry, for example when no ids are configured, or a null loader
        // ends the run with CODE_AD_NULL.
        if (null == vendorEntry || null == vendorLoader) {
            if (null != callback)
                callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            strategy.finish();
            ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }
        paramsBuilder.setADVendorEntry(vendorEntry);
        // Each attempt gets a fresh event, and isFinallyError is set on it only when no retry is
        // left, so the events of earlier failed attempts stay unmarked.
        final FinallyADEvent event = new FinallyADEvent();
        vendorLoader.loadVendorAD(paramsBuilder, vendorEntry.getVendorType(), vendorEntry.getPosId(), new BannerADCallbackImpl(paramsBuilder, event) {
            @Override
            public void onError(int code, String msg) {
                // A retry starts a whole new attempt, with its own wrapper callback and event,
                // instead of reusing this one.
                if (strategy.canRetry()) {
                    //entry came from an async request: request the next one the same way
                    if (requestNonLocalEntry)
                        requestEntry(vendorLoader, true, callback);
                        //otherwise, take the next entry from the strategy directly and retry
                    else {
                        // fetchEntry(true) may return null; the null check at the top of loadAd
                        // then turns that into a CODE_AD_NULL error and finishes the strategy.
                        vendorEntry = strategy.fetchEntry(true);
                        loadAd(false, vendorLoader, callback);
                    }
                } else {
                    event.isFinallyError = true;
                    if (null != callback) {
                        callback.onError(code, msg);
                    }
                    strategy.finish();
                }
            }

            @Override
            public void onSuccess(ADEntry entry, int width, int height) {
                if (null != callback)
                    callback.onSuccess(entry, width, height);
                strategy.finish();
            }

            @Override
            public void printLog(LogEntry entry) {
                // Only the cache-success key sets the flags. Every log entry is still passed to
                // the base implementation first and then to the caller's callback.
                if (entry.getLogKey() == LogKey.CACHE_AD_SUC) {
                    cacheAdSucceeded = true;
                    event.hasOnceADSucceed = true;
                }
                super.printLog(entry);
                if (null != callback) {
                    callback.printLog(entry);
                }
            }
        });
    }
}
