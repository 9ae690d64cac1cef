/*
 * Insert ad callback that passes its ad parameters and final event to HelperCallbackImpl. Its
 * success and error hooks are empty, so neither result triggers any action here.
 */
package com.norrovex.adbase.callback;

import com.norrovex.adbase.helper.HelperCallbackImpl;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.FinallyADEvent;

public class InsertADCallbackImpl extends HelperCallbackImpl implements ADInsertCallback {

    public InsertADCallbackImpl(AdParamsBuilder adParams, FinallyADEvent event) {
        super(adParams, event);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(int code, String errorMsg) {

    }
}
