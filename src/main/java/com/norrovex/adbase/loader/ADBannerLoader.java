/*
 * Loads a banner ad through a vendor loader, taking vendor entries from a strategy built over the
 * banner id configuration. loadBanner asks the strategy for an entry, the lambda passes it to
 * loadBannerVendorAd, and that method hands the shared params to the vendor loader with a callback
 * that retries on error while the strategy allows it. Success, a final error, or a missing entry
 * or loader each report to the caller's callback when one is given and then call
 * strategy.finish(); a retry does not.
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

public class ADBannerLoader extends BaseLoader {

    public final IADStrategy strategy;
    public final AdParamsBuilder adParams;

    public ADBannerLoader(AdParamsBuilder adParams) {
        // The ids entry is read from the InitializeManager singleton once, at construction.
        strategy = new BaseStrategy(InitializeManager.getInstance().getBannerIdsEntry());
        this.adParams = adParams;
    }

    private void onBannerEntryReady(IADVendorLoader vendorLoader, ADBannerCallback callback, ADVendorEntry entry) {
        // Entries delivered by the strategy always enter with restart true, so an error retry from
        // here goes back through loadBanner and requestVendorEntry.
        loadBannerVendorAd(true, vendorLoader, callback, entry);
    }

    public void loadBanner(IADVendorLoader vendorLoader, final boolean restart, final ADBannerCallback callback) {
        strategy.requestVendorEntry(restart, entry -> onBannerEntryReady(vendorLoader, callback, entry));
    }

    public final void loadBannerVendorAd(final boolean restart, final IADVendorLoader loader, final ADBannerCallback adCallback,
                                         ADVendorEntry entry) {
        if (entry != null && loader != null) {
            // One params builder serves every attempt, and each attempt overwrites its vendor
            // entry before the vendor loader receives it.
            adParams.setADVendorEntry(entry);
            // A new event per attempt, shared by this callback and the BannerADCallbackImpl base
            // it is handed to.
            final FinallyADEvent finallyEvent = new FinallyADEvent();
            loader.loadVendorAD(adParams, entry.getVendorType(), entry.getPosId(),
                    new BannerADCallbackImpl(adParams, finallyEvent) {

                @Override
                public void onError(int errCode, String errMsg) {
                    // fall back to another vendor entry while the strategy still has one
                    if (strategy.canRetry()) {
                        if (restart) {
                            loadBanner(loader, true, adCallback);
                        } else {
                            // Only reached when a caller started with restart false; the false
                            // flag is passed on, so the whole chain keeps taking entries from
                            // nextVendorEntry.
                            loadBannerVendorAd(false, loader, adCallback, strategy.nextVendorEntry(true));
                        }
                    } else {
                        // Set only once no retry remains, so the caller sees just the last error
                        // code and message.
                        finallyEvent.isFinallyError = true;
                        if (adCallback != null) {
                            adCallback.onError(errCode, errMsg);
                        }
                        strategy.finish();
                    }
                }

                @Override
                public void onSuccess(ADEntry adEntry, int viewWidth, int viewHeight) {
                    if (adCallback != null) {
                        adCallback.onSuccess(adEntry, viewWidth, viewHeight);
                    }
                    strategy.finish();
                }

                @Override
                public void printLog(LogEntry logEntry) {
                    if (logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
                        // Flagged before super.printLog runs, so the shared event already records
                        // the shown ad when the base handles this entry.
                        finallyEvent.hasOnceADSucceed = true;
                    }
                    super.printLog(logEntry);
                    if (adCallback != null) {
                        adCallback.printLog(logEntry);
                    }
                }
            });
        } else {
            // Taken when either the entry or the loader is null: no vendor request is made, the
            // caller gets CODE_AD_NULL, and the strategy is finished.
            if (adCallback != null) {
                adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
            }
            strategy.finish();
            ADLog.e("load banner failed, cause ADVendorEntry is null, maybe has not ids configuration");
        }
    }

}
