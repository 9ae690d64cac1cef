/*
 * Read-only contract for one ad vendor's settings. It is implemented by ADVendorBuilder and held
 * as an array in ADSDKBuilder, and it exposes ids, styles and sizes but not the per-channel slot
 * id maps.
 */
package com.norrovex.adbase.builder;

import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADVendorType;

import java.util.List;

public interface IVendor {
    List<PledgeEntry> getPledgeEntries();

    boolean getSupportMultiProcess();

    ADVendorType getVendorType();

    String getAppId();

    String getVideoStyle();

    String getDialogStyle();

    String getBannerStyle();

    /**
     * Sizes are plain ints, and the shown implementation returns 0 for any size that was never
     * set.
     */
    int getBannerWidth();

    int getBannerHeight();

    int getDialogWidth();

    int getDialogHeight();

    int getInsertScreenPopWidth();

    int getInsertScreenPopHeight();

    int getBannerLandscapeWidth();

    int getBannerLandscapeHeight();

    int getDialogLandscapeWidth();

    int getDialogLandscapeHeight();

    int getOfferWallWidth();

    int getOfferWallHeight();
}
