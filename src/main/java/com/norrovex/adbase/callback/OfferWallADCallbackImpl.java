/*
 * Offer-wall callback that implements the banner callback interface and passes its parameters and
 * final event to HelperCallbackImpl. Its success hook, which gets an entry and size, and its error
 * hook are empty.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.helper.HelperCallbackImpl;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.FinallyADEvent;

public class OfferWallADCallbackImpl extends HelperCallbackImpl implements ADBannerCallback {

    public OfferWallADCallbackImpl(AdParamsBuilder adParams, FinallyADEvent event) {
        super(adParams, event);
    }

    @Override
    public void onSuccess(ADEntry adEntry, int width, int height) {

    }

    @Override
    public void onError(int code, String errorMsg) {

    }
}
