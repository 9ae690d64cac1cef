// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the app's WeiboPlatform calls.
// Like the real SDK, shareMessage starts the Weibo app for a result; doResultIntent reads its answer
// (_weibo_resp_errcode 0 = success, 1 = cancel, else failure) and ignores intents without one.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final int REQUEST_CODE_SHARE = 32974;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        // Only the text reaches Weibo, and the image, media object and onlyClient are ignored,
        // unlike in the real SDK.
        activity.startActivityForResult(new Intent().setClassName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity")
                .putExtra("_weibo_message_text", message.textObject != null ? message.textObject.text : null), REQUEST_CODE_SHARE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null || !data.hasExtra("_weibo_resp_errcode")) {
            return;
        }
        int code = data.getIntExtra("_weibo_resp_errcode", -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
