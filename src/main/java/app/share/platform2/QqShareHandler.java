/*
 * Shares content to QQ friends or Qzone and logs in with QQ through the Tencent SDK. share checks
 * the scene, the entity and whether QQ is installed, stores the callback, then builds a Bundle for
 * the content type and hands it to tencent with uiListener. uiListener also receives the results
 * that onActivityResult routes. login uses its own listener, which saves the returned token before
 * reporting. Every report reuses the one shareResult and overwrites its title, and release clears
 * all references.
 */
package app.share.platform2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.share.ShareCallback;
import app.share.platform.PlatformConfig;
import app.share.platform.Platform2;
import app.share.util.BitmapUtil;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareOptions;
import com.soldalin.socialshare.model.ShareType;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShareHandler extends SharePlatform {

    private ShareOptions shareResult;
    private SoftReference<Activity> activityRef;
    private Tencent tencent;
    private ShareCallback callback;

    public QqShareHandler(Activity activity) {
        activityRef = new SoftReference<>(activity);
        // Passes the application context rather than the activity; the activity must still be
        // alive here, since get() is used directly.
        tencent = Tencent.b(PlatformConfig.forPlatform(Platform2.QQ).getAppId()
                , activityRef.get().getApplicationContext());
        shareResult = new ShareOptions();
    }

    /**
     * 保存授权信息
     */
    private boolean saveToken(JSONObject json) {
        // The keys are read in order, so a missing key stops reading and leaves it and the later
        // values at their defaults, which makes the check below fail.
        int resultCode = 0;
        String token = null;
        String openId = null;
        try {
            token = (String) json.get("access_token");
            openId = (String) json.get("openid");
            resultCode = (Integer) json.get("expires_in");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // All three values must be present, with a positive expiry. The expiry is passed on as a
        // decimal string, so 7776000 becomes "7776000".
        if (!TextUtils.isEmpty(token) && resultCode > 0 && !TextUtils.isEmpty(openId)) {
            tencent.k(token, String.valueOf(resultCode));
            tencent.l(openId);
            return true;
        }

        return false;
    }

    private boolean checkQqInstalled(ShareCallback callback, String msg) {
        // Reports and returns false only when QQ is missing and a callback exists; with a null
        // callback it returns true and the caller goes on.
        if (!BitmapUtil.isAppInstalled(activityRef.get(), "com.tencent.mobileqq") && null != callback) {
            shareResult.withTitle(msg);
            callback.onResult(false, shareResult);
            return false;
        }
        return true;
    }

    private void fillAuthInfo(ShareCallback callback) {
        if (null != callback) {
            // Copies tencent.e() and tencent.c() into shareResult and reports success. This runs
            // both after a fresh login and when tencent.f() is already true.
            shareResult.withPlaceholder(tencent.e());
            shareResult.withUrl(tencent.c());
            callback.onResult(true, shareResult);
        }
    }

    private void shareToFriend(ShareEntity shareEntity) {
        Bundle params = new Bundle();
        // req_type differs by content type: 1 for WEB, 5 for PIC, 2 for MUSIC and 6 for APP. Any
        // other type sends a Bundle with no keys, and safeString wraps every value.
        if (shareEntity.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", BitmapUtil.safeString(shareEntity.getTitle()));
            params.putString("targetUrl", BitmapUtil.safeString(shareEntity.getUrl()));
            params.putString("summary", BitmapUtil.safeString(shareEntity.getText()));
            params.putString("imageUrl", BitmapUtil.safeString(shareEntity.getThumbUrl()));
        } else if (shareEntity.getType() == ShareType.PIC) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", BitmapUtil.safeString(shareEntity.getThumbUrl()));
        } else if (shareEntity.getType() == ShareType.MUSIC) {
            params.putInt("req_type", 2);
            params.putString("title", BitmapUtil.safeString(shareEntity.getTitle()));
            params.putString("targetUrl", BitmapUtil.safeString(shareEntity.getUrl()));
            // The audio_url key takes getImageUrl, while getUrl goes into targetUrl.
            params.putString("audio_url", BitmapUtil.safeString(shareEntity.getImageUrl()));
            params.putString("summary", BitmapUtil.safeString(shareEntity.getText()));
            params.putString("imageUrl", BitmapUtil.safeString(shareEntity.getThumbUrl()));
        } else if (shareEntity.getType() == ShareType.APP) {
            params.putInt("req_type", 6);
            params.putString("title", BitmapUtil.safeString(shareEntity.getTitle()));
            params.putString("summary", BitmapUtil.safeString(shareEntity.getText()));
            params.putString("imageUrl", BitmapUtil.safeString(shareEntity.getThumbUrl()));
        }
        tencent.m(activityRef.get(), params, uiListener);
    }

    private void shareToQzone(ShareEntity shareEntity) {
        Bundle params = new Bundle();
        if (shareEntity.getType() == ShareType.WEB) {
            params.putInt("req_type", 1);
            params.putString("title", BitmapUtil.safeString(shareEntity.getTitle()));
            params.putString("targetUrl", BitmapUtil.safeString(shareEntity.getUrl()));
            params.putString("summary", BitmapUtil.safeString(shareEntity.getText()));
            // Qzone takes imageUrl as a list, which stays empty when there is no thumb URL rather
            // than holding an empty string.
            ArrayList<String> imageUrls = new ArrayList<String>();
            if (!TextUtils.isEmpty(shareEntity.getThumbUrl()))
                imageUrls.add(shareEntity.getThumbUrl());
            params.putStringArrayList("imageUrl", imageUrls);
            // WEB goes through tencent.n; PIC below goes through tencent.m like a friend share,
            // with cflag set to 1.
            tencent.n(activityRef.get(), params, uiListener);
        } else if (shareEntity.getType() == ShareType.PIC) {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", BitmapUtil.safeString(shareEntity.getThumbUrl()));
            params.putInt("cflag", 1);
            tencent.m(activityRef.get(), params, uiListener);
        } else {
            // Other types are refused through the callback field, which share sets just before
            // calling here.
            if (null != callback) {
                shareResult.withTitle("QQ空间暂不支持该类分享");
                callback.onResult(false, shareResult);
            }
        }

    }

    @Override
    public void share(ShareEntity shareEntity, Platform2.ShareScene shareScene, ShareCallback shareCallback) {
        // These checks run before callback is stored, so their failures go to shareCallback
        // directly and leave any earlier callback in place.
        if (!shareScene.checkPlatform(Platform2.QQ)) {
            shareResult.withTitle("传入的Extra错误");
            shareCallback.onResult(false, shareResult);
            return;
        }

        if (shareEntity == null) {
            shareResult.withTitle("数据为空");
            shareCallback.onResult(false, shareResult);
            return;
        }

        if (!checkQqInstalled(shareCallback, "当前未安装QQ或安装的QQ版本不支持分享，建议安装最新版QQ后重试。")) {
            return;
        }

        callback = shareCallback;
        // Scenes other than the two QQ ones do nothing and report nothing.
        switch (shareScene) {
            case QQ_FRIEND:
                shareToFriend(shareEntity);
                break;
            case QQ_QZONE:
                shareToQzone(shareEntity);
                break;
            default:
        }
    }

    @Override
    public void login(final ShareCallback callback) {
        if (!checkQqInstalled(callback, "当前未安装QQ或安装的QQ版本不支持登录，建议安装最新版QQ后重试。")) {
            return;
        }

        // When tencent.f() is true, auth info is reported straight away without calling tencent.g.
        if (!tencent.f()) {
            // This listener reports to the login callback parameter; login never stores it in the
            // callback field.
            tencent.g(activityRef.get(), "all", new IUiListener() {
                @Override
                public void onCancel() {
                    if (null != callback) {
                        shareResult.withTitle("取消授权");
                        callback.onResult(false, shareResult);
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (null != callback) {
                        shareResult.withTitle(uiError.toString());
                        callback.onResult(false, shareResult);
                    }
                }

                @Override
                public void onComplete(Object o) {
                    if (o == null) {
                        if (null != callback) {
                            shareResult.withTitle("授权失败");
                            callback.onResult(false, shareResult);
                        }
                        return;
                    }
                    JSONObject json = (JSONObject) o;
                    // An empty JSON object and a token that saveToken rejects both end with the
                    // same failure title as a null result.
                    if (null != json && json.length() == 0) {
                        if (null != callback) {
                            shareResult.withTitle("授权失败");
                            callback.onResult(false, shareResult);
                        }
                        return;
                    }
                    if (!saveToken(json)) {
                        if (null != callback) {
                            shareResult.withTitle("授权失败");
                            callback.onResult(false, shareResult);
                        }
                        return;
                    }

                    fillAuthInfo(callback);
                }
            });
        } else {
            fillAuthInfo(callback);
        }
    }

    /**
     * One listener serves every share request and reports to whichever callback the last share
     * stored; it does nothing once callback is null.
     */
    private IUiListener uiListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            if (callback != null) {
                shareResult.withTitle("分享成功");
                callback.onResult(true, shareResult);
            }
        }

        @Override
        public void onError(UiError e) {
            if (callback != null) {
                Log.d("TencentManager", "onError: " + e.b);
                shareResult.withTitle("分享失败");
                callback.onResult(false, shareResult);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                // A cancel reports false with an empty title rather than a message.
                shareResult.withTitle("");
                callback.onResult(false, shareResult);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != tencent) {
            // Forwards results through Tencent.i to uiListener, but only until release has set
            // tencent to null.
            Tencent.i(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void release() {
        // Nulls every reference, so a late SDK event that reaches the old listener finds callback
        // null and reports nothing.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        if (tencent != null) {
            tencent.j();
            tencent = null;
        }

        uiListener = null;
        callback = null;
    }
}
