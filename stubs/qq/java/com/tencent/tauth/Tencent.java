// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which is not served. It keeps the obfuscated member names the
// app calls: b=createInstance, f=isSessionValid, g=login, k=setAccessToken, l=setOpenId, e=getOpenId, c=getAccessToken,
// i=onActivityResultData, j=releaseResource, m=shareToQQ, n=shareToQzone. Like the real SDK, login and share start the
// QQ app for a result and keep the listener under the request code; the result reaches it through i(...). In the plainest
// case QQ answers RESULT_OK: a login gives an openid and token, a share {"ret":0}; other result codes are a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final Map<Integer, IUiListener> pending = new HashMap<>();

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent b(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean f() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public int g(Activity activity, String scope, IUiListener listener) {
        return start(activity, REQUEST_LOGIN, "action_login", new Bundle(), listener);
    }

    public void k(String token, String expiresInSeconds) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void l(String openId) {
        this.openId = openId;
    }

    public String e() {
        return openId;
    }

    public String c() {
        return accessToken;
    }

    public void m(Activity activity, Bundle params, IUiListener listener) {
        start(activity, REQUEST_QQ_SHARE, "action_share_qq", params, listener);
    }

    public void n(Activity activity, Bundle params, IUiListener listener) {
        start(activity, REQUEST_QZONE_SHARE, "action_share_qzone", params, listener);
    }

    public void j() {
        accessToken = null;
        openId = null;
    }

    public static boolean i(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener target = pending.remove(requestCode);
        if (target == null) {
            target = listener;
        }
        if (target == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            target.onCancel();
            return true;
        }
        try {
            String response = data != null ? data.getStringExtra("key_response") : null;
            if (response != null) {
                target.onComplete(new JSONObject(response));
            } else if (requestCode == REQUEST_LOGIN) {
                // Without key_response, a login gets a made-up openid and token valid for 7776000
                // s (90 days); the real SDK passes on only what QQ answered.
                target.onComplete(new JSONObject().put("ret", 0)
                        .put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase())
                        .put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase())
                        .put("expires_in", 7776000));
            } else {
                target.onComplete(new JSONObject().put("ret", 0));
            }
        } catch (JSONException e) {
            target.onError(new UiError(e.getMessage()));
        }
        return true;
    }

    private int start(Activity activity, int requestCode, String action, Bundle params, IUiListener listener) {
        pending.put(requestCode, listener);
        Intent intent = new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity")
                .putExtra("key_action", action).putExtra("key_params", params).putExtra("appid", appId);
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }
}
