/*
 * Loads a splash ad by trying the splash id entries of a BaseStrategy in turn until one shows or
 * retries run out. A run starts either synchronously with loadFromStrategy or asynchronously with
 * requestEntry, and the chosen entry is passed straight into loadAd rather than kept in a field.
 * Each attempt wraps the caller's ADSplashCallback. An error moves on to the next entry while
 * canRetry holds; success, the final failure and a missing entry end the run with
 * strategy.finish().
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.SplashADCallbackImpl;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.FinallyADEvent;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

public class ADSplashLoader extends BaseLoader {

    public final IADStrategy strategy;
    public final AdParamsBuilder paramsBuilder;

    public ADSplashLoader(AdParamsBuilder builder) {
        this.strategy = new BaseStrategy(InitializeManager.getInstance().getSplashIdsEntry());
        paramsBuilder = builder;
    }

    private void loadWithEntry(IADVendorLoader vendorLoader, ADSplashCallback callback, ADVendorEntry adVendorEntry) {
        // The true flag makes failures after an async fetch request the next entry asynchronously
        // again.
        loadAd(true, vendorLoader, callback, adVendorEntry);
    }

    public void loadFromStrategy(IADVendorLoader vendorLoader,
                                 boolean requestNonLocalEntry,
                                 ADSplashCallback callback) {
        // The caller's flag goes only to this synchronous fetch; the attempt itself runs with
        // false, so its retries keep fetching synchronously.
        ADVendorEntry nextEntry = strategy.fetchEntry(requestNonLocalEntry);
        loadAd(false, vendorLoader, callback, nextEntry);
    }

    public final void loadAd(final boolean requestNonLocalEntry, final IADVendorLoader vendorLoader, final ADSplashCallback callback, final ADVendorEntry entry) {
        // A null entry, for example when fetchEntry finds none, or a null loader gives
        // CODE_AD_NULL and finishes the strategy.
        if (null == entry || null == vendorLoader) {
            if (null != callback)
                callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            strategy.finish();
            ADLog.e("load splash failed, cause ADVendorEntry is null, maybe has not ids configuration");
            return;
        }

        paramsBuilder.setADVendorEntry(entry);
        // The event is new for each attempt; isFinallyError is set only on the attempt that runs
        // out of retries.
        final FinallyADEvent event = new FinallyADEvent();
        vendorLoader.loadVendorAD(paramsBuilder, entry.getVendorType(), entry.getPosId(), new SplashADCallbackImpl(paramsBuilder, event) {
            @Override
            public void onSuccess() {
                if (null != callback)
                    callback.onSuccess();
                strategy.finish();
            }

            @Override
            public void onError(int code, String msg) {
                if (strategy.canRetry()) {
                    //entry came from an async request: request the next one the same way
                    if (requestNonLocalEntry)
                        requestEntry(vendorLoader, true, callback);
                        //otherwise, take the next entry from the strategy directly and retry
                    else {
                        // This fetches the next entry synchronously with true and starts a new
                        // attempt that uses its own callback and event.
                        loadFromStrategy(vendorLoader, true, callback);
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
            public void printLog(LogEntry entry) {
                // Splash marks success on SHOW_SUCCESS rather than on a cache log, and this class
                // has no loader-level success flag.
                if (entry.getLogKey() == LogKey.SHOW_SUCCESS) {
                    event.hasOnceADSucceed = true;
                }
                super.printLog(entry);
                if (null != callback) {
                    callback.printLog(entry);
                }
            }
        });
    }

    public void requestEntry(IADVendorLoader vendorLoader, boolean requestNonLocalEntry, ADSplashCallback callback) {
        // The entry delivered by the strategy goes to loadWithEntry, which may receive null;
        // loadAd reports that as CODE_AD_NULL.
        strategy.fetchEntryAsync(requestNonLocalEntry, adVendorEntry -> loadWithEntry(vendorLoader, callback, adVendorEntry));
    }
}
