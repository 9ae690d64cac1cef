/*
 * Video ad callback that passes its parameters and final event to HelperCallbackImpl. Its success
 * hook, which gets a verified flag, and its error hook are empty.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.helper.HelperCallbackImpl;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.FinallyADEvent;

public class VideoADCallbackImpl extends HelperCallbackImpl implements ADVideoCallback {

    public VideoADCallbackImpl(AdParamsBuilder adParams, FinallyADEvent event) {
        super(adParams, event);
    }

    @Override
    public void onSuccess(boolean verified) {

    }

    @Override
    public void onError(int code, String errorMsg) {

    }

    /**
     * Returns false for any parameters it is given.
     */
    @Override
    public boolean abortAD(AdParamsBuilder adParams) {
        return false;
    }
}
