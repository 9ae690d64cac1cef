/*
 * Loads an insert screen ad through a vendor loader, with vendor entries supplied by a strategy
 * over the insert screen id configuration. loadInsertScreen asks the strategy for an entry, the
 * lambda routes it to loadInsertScreenVendorAd, and that method launches the vendor load with an
 * InsertADCallbackImpl that retries on error while the strategy permits. On success, a final
 * error, or a missing entry or loader, the caller's callback is notified if given and
 * strategy.finish() is called; retries do not finish the strategy.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.InsertADCallbackImpl;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.FinallyADEvent;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.strategy.BaseStrategy;
import com.norrovex.adbase.strategy.IADStrategy;
import com.norrovex.adbase.util.ADLog;

public class ADInsertScreenLoader extends BaseLoader {

    public final IADStrategy strategy;
    public final AdParamsBuilder adParams;

    public ADInsertScreenLoader(AdParamsBuilder adParams) {
        // The insert screen ids entry comes from the InitializeManager singleton, read once when
        // the loader is created.
        strategy = new BaseStrategy(InitializeManager.getInstance().getInsertScreenIdsEntry());
        this.adParams = adParams;
    }

    private void onInsertScreenEntryReady(IADVendorLoader vendorLoader, ADInsertCallback callback, ADVendorEntry entry) {
        // Passes restart true, so errors on this path retry through loadInsertScreen and a fresh
        // requestVendorEntry.
        loadInsertScreenVendorAd(true, vendorLoader, callback, entry);
    }

    public void loadInsertScreen(IADVendorLoader vendorLoader, final boolean restart, final ADInsertCallback callback) {
        strategy.requestVendorEntry(restart, entry -> onInsertScreenEntryReady(vendorLoader, callback, entry));
    }

    public final void loadInsertScreenVendorAd(final boolean restart, final IADVendorLoader loader, final ADInsertCallback adCallback,
                                               ADVendorEntry entry) {
        if (entry != null && loader != null) {
            // Shared across attempts; each attempt overwrites the builder's vendor entry before
            // the vendor loader reads it.
            adParams.setADVendorEntry(entry);
            // New for each attempt and shared with the InsertADCallbackImpl base.
            final FinallyADEvent finallyEvent = new FinallyADEvent();
            loader.loadVendorAD(adParams, entry.getVendorType(), entry.getPosId(), new InsertADCallbackImpl(adParams, finallyEvent) {

                @Override
                public void onError(int errCode, String errMsg) {
                    // fall back to another vendor entry while the strategy still has one
                    if (strategy.canRetry()) {
                        if (restart) {
                            loadInsertScreen(loader, true, adCallback);
                        } else {
                            // A chain started with restart false stays false and takes each later
                            // entry from nextVendorEntry.
                            loadInsertScreenVendorAd(false, loader, adCallback, strategy.nextVendorEntry(true));
                        }
                    } else {
                        // Only the failure that exhausts the strategy sets this flag and is passed
                        // on to the caller.
                        finallyEvent.isFinallyError = true;
                        if (adCallback != null) {
                            adCallback.onError(errCode, errMsg);
                        }
                        strategy.finish();
                    }
                }

                @Override
                public void onSuccess() {
                    if (adCallback != null) {
                        adCallback.onSuccess();
                    }
                    strategy.finish();
                }

                @Override
                public void printLog(LogEntry logEntry) {
                    if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
                        // Set before super.printLog so the shared event already shows the ad as
                        // displayed when the base processes this entry.
                        finallyEvent.hasOnceADSucceed = true;
                    }
                    super.printLog(logEntry);
                    if (adCallback != null) {
                        adCallback.printLog(logEntry);
                    }
                }
            });
        } else {
            // Reached with a null entry or null loader: no vendor request is made, the caller gets
            // CODE_AD_NULL and the strategy is finished.
            if (adCallback != null) {
                adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            }
            strategy.finish();
            ADLog.e("load insert screen failed, cause ADVendorEntry is null, maybe has not ids configuration");
        }
    }


}
