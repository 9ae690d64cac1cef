// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the app's WeiboPlatform calls.
// Like the real SDK, authorize starts the Weibo app for a result (request code 32973); authorizeCallBack answers the
// listener: RESULT_OK gives a uid and token (taken from the answer's extras when present), anything else is a cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        activity.startActivityForResult(new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity"),
                REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.cancel();
            return;
        }
        // Unlike the real SDK, this makes up a uid and token when the extras lack them, uses a
        // fixed expiry, and never calls onFailure.
        String uid = data != null && data.hasExtra("uid") ? data.getStringExtra("uid") : String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 10000000000L));
        String token = data != null && data.hasExtra("access_token") ? data.getStringExtra("access_token") : UUID.randomUUID().toString().replace("-", "");
        listener.onSuccess(new Oauth2AccessToken(uid, token, 157679999L));
    }
}
