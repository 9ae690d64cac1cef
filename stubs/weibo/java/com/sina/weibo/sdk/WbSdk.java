// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the app's WeiboPlatform calls.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /**
     * Does nothing here, while the real SDK keeps the AuthInfo for later calls.
     */
    public static void install(Context context, AuthInfo info) {
    }
}
