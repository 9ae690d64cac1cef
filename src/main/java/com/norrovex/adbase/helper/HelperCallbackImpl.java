/*
 * Forwards ad log entries to a platform logger chosen once at construction: HWPlatform when
 * isHwApp is true, GNPlatform otherwise. Entries are forwarded only while the Ali log switch is
 * on.
 */
package com.norrovex.adbase.helper;

import android.os.Handler;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.FinallyADEvent;
import com.norrovex.adbase.model.LogEntry;

public class HelperCallbackImpl implements BaseADCallback {
    public final Handler handler;
    public final BaseADCallback platform;

    public final FinallyADEvent finallyEvent;

    public HelperCallbackImpl(AdParamsBuilder adParams, FinallyADEvent finallyEvent) {
        boolean hwApp = InitializeManager.getInstance().getSDKBuilder().getHelperBuilder().isHwApp();
        this.finallyEvent = finallyEvent;
        this.handler = InitializeManager.getInstance().getHandler();
        this.platform = hwApp ? new HWPlatform(adParams) : new GNPlatform(adParams);

    }


    /**
     * Runs on the handler after the delay, so it sees the finish flags as they are then. An entry
     * prints when there is no event object, after a success, or after a final error, and is
     * dropped otherwise.
     */
    private void printLogWhenReady(LogEntry logEntry) {
        if (finallyEvent != null && finallyEvent.hasOnceADSucceed) {
            platform.printLog(logEntry);
        } else if (finallyEvent == null) {
            platform.printLog(logEntry);
        } else if (finallyEvent.isFinallyError) {
            platform.printLog(logEntry);
        }
    }

    @Override
    public void printLog(LogEntry logEntry) {
        boolean aliEnable = InitializeManager.getInstance().getSDKBuilder().getHelperBuilder().isAliLogEnable();
        if (aliEnable) {
            // The switch is read when the entry arrives; when it is off, the entry is dropped
            // without being queued.
            handler.postDelayed(() -> printLogWhenReady(logEntry), 300);
        }
    }
}
