/*
 * Holds the Gson-parsed ad configuration: one list of AdModel per placement kind plus a global
 * close flag. Entries are handed out in rotation. initData fills in what the raw JSON leaves
 * unset: each entry's platform, missing sizes for the dialog, native, interaction and
 * interaction-dialog lists (taken from the builder's slot units), and the splash start index. Each
 * get method keeps its own cursor. It advances that cursor on every call and wraps it at the end,
 * and an entry's jump draw can push it on to the next entry.
 */
package com.norrovex.starryadbase.superModel;

import com.google.gson.annotations.SerializedName;
import app.ads.AdBuilder;
import app.ads.AdPlatform;

import java.util.List;

public class AdSuperInfo {
    @SerializedName("ad_close")// 告诉sdk全关闭
    public int ad_close = 0;
    @SerializedName("adg")
    public String adg;
    @SerializedName("native")
    public List<AdModel> nativeBanners;
    @SerializedName("dialog")
    public List<AdModel> dialogNative;
    @SerializedName("splash")
    public List<AdModel> splash;
    @SerializedName("banner")
    public List<AdModel> banners;
    @SerializedName("offerwall")
    public List<AdModel> offerWalls;
    @SerializedName("rv")
    public List<AdModel> videos;
    @SerializedName("pop")
    public List<AdModel> interactions;
    @SerializedName("popDialog")
    public List<AdModel> interactionDialogs;

    /**
     * Each cursor starts at -1 because its getter increments before reading, so the first call
     * reads index 0.
     */
    private transient int currentNativeBannerIndex = -1;
    private transient int currentDialogNativesIndex = -1;
    private transient int currentVideoIndex = -1;
    private transient int currentBannerIndex = -1;
    private int currentOfferWallIndex = -1;
    private transient int currentInteractionIndex = -1;
    private transient int currentInteractionDialogIndex = -1;
    private transient int currentSplashIndex = -1;

    /**
     * Walks each non-null list once, resolving adTypeValue into finalAdType through
     * AdPlatform.fromValue; null lists are skipped and their getters later return null.
     */
    public void initData(AdBuilder.AdConfig adConfig) {
        if (dialogNative != null) {
            for (int i = 0; i < dialogNative.size(); i++) {
                AdModel adModel = dialogNative.get(i);
                adModel.finalAdType = AdPlatform.fromValue(adModel.adTypeValue);

                // A size is taken from the platform slot's unit whenever either width or height is
                // 0, and both values are overwritten together. A platform without a slot keeps 0.
                if ((adModel.width == 0 || adModel.height == 0) && adConfig.getSlot(adModel.finalAdType) != null) {
                    AdBuilder.AdUnit dialogNativeUnit = adConfig.getSlot(adModel.finalAdType).getDialogNativeUnit();
                    adModel.width = dialogNativeUnit.width;
                    adModel.height = dialogNativeUnit.height;
                }
            }
        }

        if (nativeBanners != null) {
            for (int i = 0; i < nativeBanners.size(); i++) {
                AdModel adModel = nativeBanners.get(i);
                adModel.finalAdType = AdPlatform.fromValue(adModel.adTypeValue);

                // Same size rule as the dialog list, but the size comes from the slot's native
                // banner unit; width 320 with height 0 becomes both values of that unit.
                if ((adModel.width == 0 || adModel.height == 0) && adConfig.getSlot(adModel.finalAdType) != null) {
                    AdBuilder.AdUnit unit = adConfig.getSlot(adModel.finalAdType).getNativeBannerUnit();
                    adModel.width = unit.width;
                    adModel.height = unit.height;
                }
            }
        }

        if (interactions != null) {
            for (int i = 0; i < interactions.size(); i++) {
                AdModel adModel = interactions.get(i);
                adModel.finalAdType = AdPlatform.fromValue(adModel.adTypeValue);
                // Interaction entries take their size from the slot's interaction unit under the
                // same either-is-zero rule.
                if ((adModel.width == 0 || adModel.height == 0) && adConfig.getSlot(adModel.finalAdType) != null) {
                    AdBuilder.AdUnit unit = adConfig.getSlot(adModel.finalAdType).getInteractionUnit();
                    adModel.width = unit.width;
                    adModel.height = unit.height;
                }
            }
        }

        if (interactionDialogs != null) {
            for (int i = 0; i < interactionDialogs.size(); i++) {
                AdModel adModel = interactionDialogs.get(i);
                adModel.finalAdType = AdPlatform.fromValue(adModel.adTypeValue);
                // Interaction dialog entries use the slot's interaction dialog unit.
                if ((adModel.width == 0 || adModel.height == 0) && adConfig.getSlot(adModel.finalAdType) != null) {
                    AdBuilder.AdUnit unit = adConfig.getSlot(adModel.finalAdType).getInteractionDialogUnit();
                    adModel.width = unit.width;
                    adModel.height = unit.height;
                }
            }
        }

        // Video, banner and offer wall entries only get their platform resolved; their width and
        // height stay as parsed, 0 when absent from the JSON.
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                AdModel adModel = videos.get(i);
                adModel.finalAdType = AdPlatform.fromValue(adModel.adTypeValue);
            }
        }
        if (banners != null) {
            for (int i = 0; i < banners.size(); i++) {
                AdModel adModel = banners.get(i);
                adModel.finalAdType = AdPlatform.fromValue(adModel.adTypeValue);
            }
        }
        if (offerWalls != null) {
            for (int i = 0; i < offerWalls.size(); i++) {
                AdModel adModel = offerWalls.get(i);
                adModel.finalAdType = AdPlatform.fromValue(adModel.adTypeValue);
            }
        }
        if (splash != null) {
            // The splash start cursor stays -1 when adConfig has no fallback platform or no entry
            // matches it.
            int targetIndex = -1;
            AdPlatform targetPlatform = adConfig.fallbackPlatform;
            for (int i = 0; i < splash.size(); i++) {
                AdModel adModel = splash.get(i);
                adModel.finalAdType = AdPlatform.fromValue(adModel.adTypeValue);
                if (targetPlatform != null) {
                    // Platform value strings are compared case-insensitively, and a later match
                    // overwrites an earlier one, so the last matching entry wins.
                    if (adModel.finalAdType.getValue().equalsIgnoreCase(targetPlatform.getValue())) {
                        targetIndex = i;
                    }
                }
            }
            // The stored index sits one before the next read because getSplashModel increments
            // first: with splash [A, B, A] and fallback A, targetIndex is 2, the first call moves
            // to 3, wraps to 0 and returns the first A.
            this.currentSplashIndex = targetIndex;
        }
    }

    /**
     * Rotates through interactions: the cursor advances one step, isReset forces it to 0, and a
     * value past the end wraps to 0, so size 3 with cursor 2 gives 3, then 0. A null or empty list
     * returns null.
     */
    public AdModel getInteractionModel(boolean isReset) {
        if (interactions == null || interactions.size() == 0) {
            return null;
        }
        currentInteractionIndex += 1;
        if (isReset) {
            currentInteractionIndex = 0;
        }
        if (currentInteractionIndex < 0 || currentInteractionIndex >= interactions.size()) {
            currentInteractionIndex = 0;
        }
        AdModel val = interactions.get(currentInteractionIndex);
        // When the entry's jump draw says skip, recursion with isReset false moves on to the
        // following entry; it stops at the first entry whose draw does not exceed its jump, and an
        // entry with jump 0 or at least 100 is never skipped.
        if (val.needJumpNext("showInteractionAd")) {
            return getInteractionModel(false);
        }
        return val;
    }

    /**
     * Same rotation as getInteractionModel over interactionDialogs, with its own cursor so the two
     * lists advance independently.
     */
    public AdModel getInteractionDialogModel(boolean isReset) {
        if (interactionDialogs == null || interactionDialogs.size() == 0) {
            return null;
        }

        currentInteractionDialogIndex += 1;
        if (isReset) {
            currentInteractionDialogIndex = 0;
        }
        if (currentInteractionDialogIndex < 0 || currentInteractionDialogIndex >= interactionDialogs.size()) {
            currentInteractionDialogIndex = 0;
        }
        AdModel val = interactionDialogs.get(currentInteractionDialogIndex);
        if (val.needJumpNext("showInteractionDialogAd")) {
            return getInteractionDialogModel(false);
        }
        return val;
    }

    /**
     * Rotates native banners the same way, logging skips under the tag showBannerAd.
     */
    public AdModel getNativeBannerModel(boolean isReset) {
        if (nativeBanners == null || nativeBanners.size() == 0) {
            return null;
        }
        currentNativeBannerIndex += 1;
        if (isReset) {
            currentNativeBannerIndex = 0;
        }

        if (currentNativeBannerIndex < 0 || currentNativeBannerIndex >= nativeBanners.size()) {
            currentNativeBannerIndex = 0;
        }
        AdModel val = nativeBanners.get(currentNativeBannerIndex);
        if (val.needJumpNext("showBannerAd")) {
            return getNativeBannerModel(false);
        }
        return val;
    }

    /**
     * Rotates banners with its own cursor, logging skips under showBannerOldAd.
     */
    public AdModel getBannerModel(boolean isReset) {
        if (banners == null || banners.size() == 0) {
            return null;
        }

        currentBannerIndex += 1;
        if (isReset) {
            currentBannerIndex = 0;
        }
        if (currentBannerIndex < 0 || currentBannerIndex >= banners.size()) {
            currentBannerIndex = 0;
        }
        AdModel val = banners.get(currentBannerIndex);

        if (val.needJumpNext("showBannerOldAd")) {
            return getBannerModel(false);
        }
        return val;
    }

    /**
     * Rotates offer walls with the same advance, reset and wrap steps as the other getters.
     */
    public AdModel getOfferWallModel(boolean isReset) {
        if (offerWalls == null) {
            return null;
        }

        currentOfferWallIndex += 1;
        if (isReset) {
            currentOfferWallIndex = 0;
        }
        if (currentOfferWallIndex < 0 || currentOfferWallIndex >= offerWalls.size()) {
            currentOfferWallIndex = 0;
        }
        AdModel val = offerWalls.get(currentOfferWallIndex);

        if (val.needJumpNext("showOfferWallAd")) {
            return getOfferWallModel(false);
        }
        return val;
    }

    /**
     * The caller supplies the log tag through where, and it is passed unchanged to each recursive
     * call, so every skip in one request is logged under the same tag.
     */
    public AdModel getDialogNativeModel(boolean isReset, String where) {
        if (dialogNative == null || dialogNative.size() == 0) {
            return null;
        }
        currentDialogNativesIndex += 1;
        if (isReset) {
            currentDialogNativesIndex = 0;
        }

        if (currentDialogNativesIndex < 0 || currentDialogNativesIndex >= dialogNative.size()) {
            currentDialogNativesIndex = 0;
        }
        AdModel val = dialogNative.get(currentDialogNativesIndex);
        if (val.needJumpNext(where)) {
            return getDialogNativeModel(false, where);
        }
        return val;
    }

    public AdModel getSplashModel(boolean isReset) {
        if (splash == null || splash.size() == 0) {
            return null;
        }
        // After initData, the first call starts just after the fallback-platform entry chosen
        // there, wrapping to 0 if that entry is last, or at index 0 when none was chosen.
        currentSplashIndex += 1;
        if (isReset) {
            currentSplashIndex = 0;
        }
        if (currentSplashIndex < 0 || currentSplashIndex >= splash.size()) {
            currentSplashIndex = 0;
        }
        AdModel val = splash.get(currentSplashIndex);
        if (val.needJumpNext("showSplashAd")) {
            return getSplashModel(false);
        }
        return val;
    }

    /**
     * Rotates videos with its own cursor under the same skip rule.
     */
    public AdModel getVideoModel(boolean isReset) {
        if (videos == null || videos.size() == 0) {
            return null;
        }
        currentVideoIndex += 1;
        if (isReset) {
            currentVideoIndex = 0;
        }
        if (currentVideoIndex < 0 || currentVideoIndex >= videos.size()) {
            currentVideoIndex = 0;
        }
        AdModel val = videos.get(currentVideoIndex);
        if (val.needJumpNext("showVideoAd")) {
            return getVideoModel(false);
        }
        return val;
    }
}
