/*
 * Base activity for WeChat SDK callbacks: it creates the SDK API with the app id configured for
 * WEIXIN and hands it the launching intent, then any later intent delivered to the running
 * activity. Requests from WeChat are ignored here, and responses are left to subclasses through
 * the IWXAPIEventHandler interface.
 */
package com.soldalin.socialshare.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.share.platform.Platform2;
import app.share.platform.PlatformConfig;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

public abstract class WeChatActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftReference<Context> softReference = new SoftReference<>(this);
        // The final false turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(softReference.get(), PlatformConfig.forPlatform(Platform2.WEIXIN).getAppId(), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
}
