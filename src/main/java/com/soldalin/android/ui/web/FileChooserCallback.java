/*
 * Wraps a ValueCallback so it can be passed wherever the bridge library expects a ChooserCallback.
 */
package com.soldalin.android.ui.web;

import com.norrovex.lib.widget.jsbridge.ChooserCallback;
import com.tencent.smtt.sdk.ValueCallback;

public final class FileChooserCallback implements ChooserCallback {

    public final ValueCallback callback;

    public FileChooserCallback(ValueCallback callback) {
        this.callback = callback;
    }

}
