/*
 * Banner ad callback that passes its ad parameters and final event to HelperCallbackImpl. Its
 * success hook, which gets the entry with width and height, and its error hook are both empty.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.helper.HelperCallbackImpl;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.FinallyADEvent;

public class BannerADCallbackImpl extends HelperCallbackImpl implements ADBannerCallback {

    public BannerADCallbackImpl(AdParamsBuilder adParams, FinallyADEvent event) {
        super(adParams, event);
    }

    @Override
    public void onSuccess(ADEntry adEntry, int width, int height) {

    }

    @Override
    public void onError(int code, String errorMsg) {

    }
}
