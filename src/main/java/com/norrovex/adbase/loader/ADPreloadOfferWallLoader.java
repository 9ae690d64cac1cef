/*
 * Loads an offer wall ad with the same retry flow as the dialog preloader, but it walks the offer
 * wall id entries and wraps each attempt in an OfferWallADCallbackImpl. Entries come either
 * asynchronously through requestEntry or from vendorEntry as set by the caller, and each failed
 * attempt asks the strategy for the next entry while it still allows a retry. Success, the final
 * failure and a missing entry all end with strategy.finish().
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

public class ADPreloadOfferWallLoader extends BaseLoader {

  public final IADStrategy strategy;
  public AdParamsBuilder paramsBuilder;
  public ADVendorEntry vendorEntry;
  /**
   * Becomes true after a CACHE_AD_SUC log on any attempt and stays true for the life of this
   * loader.
   */
  public boolean cacheAdSucceeded;

  public ADPreloadOfferWallLoader(AdParamsBuilder builder) {
    this.strategy = new BaseStrategy(InitializeManager.getInstance().getOfferWallIdsEntry());
    paramsBuilder = builder;
  }

  public void requestEntry(IADVendorLoader vendorLoader,
      boolean requestNonLocalEntry,
      ADBannerCallback callback) {
    // loadWithEntry always calls loadAd with true, so failures after an async fetch keep fetching
    // asynchronously.
    strategy.fetchEntryAsync(requestNonLocalEntry, adVendorEntry -> loadWithEntry(vendorLoader, callback, adVendorEntry));
  }

  private void loadWithEntry(IADVendorLoader vendorLoader, ADBannerCallback callback, ADVendorEntry adVendorEntry) {
    vendorEntry = adVendorEntry;
    loadAd(true, vendorLoader, callback);
  }

  public final void loadAd(final boolean requestNonLocalEntry, final IADVendorLoader vendorLoader, final ADBannerCallback callback) {
    // The check uses the vendorEntry field, which must hold the entry to try before loadAd is
    // called directly.
    if (null == vendorEntry || null == vendorLoader) {
      if (null != callback)
        callback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
      strategy.finish();
      ADLog.e("load dialog failed, cause ADVendorEntry is null, maybe has not ids configuration");
      return;
    }
    paramsBuilder.setADVendorEntry(vendorEntry);
    // The event belongs to this attempt only and records whether it ended the run with an error or
    // saw a cached ad.
    final FinallyADEvent event = new FinallyADEvent();
    vendorLoader.loadVendorAD(paramsBuilder, vendorEntry.getVendorType(), vendorEntry.getPosId(), new OfferWallADCallbackImpl(paramsBuilder, event) {
      @Override
      public void onError(int code, String msg) {
        if (strategy.canRetry()) {
          //entry came from an async request: request the next one the same way
          if (requestNonLocalEntry)
            requestEntry(vendorLoader, true, callback);
          //otherwise, take the next entry from the strategy directly and retry
          else {
            // A null result here is reported as CODE_AD_NULL by the next loadAd call.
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
        // Every log entry reaches the base implementation and then the caller, whether or not it
        // is the cache-success key.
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
