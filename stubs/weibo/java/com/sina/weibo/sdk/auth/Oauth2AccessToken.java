// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the app's WeiboPlatform calls.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;
    private final long expiresTime;

    public Oauth2AccessToken(String uid, String token, long expiresInSeconds) {
        this.uid = uid;
        this.token = token;
        this.expiresTime = System.currentTimeMillis() + expiresInSeconds * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
