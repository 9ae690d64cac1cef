/*
 * Shares text, images and web links to Weibo and runs Weibo OAuth login through one shared
 * instance built on first use. The constructor installs the Weibo SDK with the configured
 * credentials, then creates and registers the share handler and creates the SSO handler, in that
 * order. share checks the scene and entity, stores the callback and builds a WeiboMultiMessage for
 * the handler. login starts authorization with authListener, and onActivityResult forwards each
 * returned Intent to both handlers. authListener writes uid and token, or an error message, to the
 * shared result and reports through the stored callback.
 */
package app.share.platform2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import app.share.ShareCallback;
import app.share.platform.Platform2;
import app.share.platform.PlatformConfig;
import app.share.util.BitmapUtil;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareOptions;
import com.soldalin.socialshare.model.ShareType;

import java.lang.ref.SoftReference;

public class WeiboPlatform extends SharePlatform {

    /**
     * volatile makes a fully built instance visible to other threads when getInstance reads it
     * without the lock.
     */
    private static volatile WeiboPlatform instance;

    private SoftReference<Activity> activityRef;
    private WbShareHandler shareHandler;
    private SsoHandler ssoHandler;
    private ShareOptions result;
    private ShareCallback callback;

    /**
     * Double-checked locking, so only the first call creates the instance; later calls ignore
     * their activity argument until release clears the instance.
     */
    public static WeiboPlatform getInstance(Activity activity) {
        if (instance == null) {
            synchronized (WeiboPlatform.class) {
                if (instance == null) {
                    instance = new WeiboPlatform(activity);
                }
            }
        }
        return instance;
    }


    private WeiboPlatform(Activity activity) {
        activityRef = new SoftReference<>(activity);

        // 第一初始化微博 SDK
        WbSdk.install(activityRef.get(), new AuthInfo(
                activityRef.get(),
                PlatformConfig.forPlatform(Platform2.SINA).getAppSecret(),
                PlatformConfig.forPlatform(Platform2.SINA).getRedirectUrl(),
                PlatformConfig.forPlatform(Platform2.SINA).getScope()
        ));

        // 第二初始化分享
        if (shareHandler == null) {
            // Both handlers are created with the Activity given to the constructor, so they stay
            // tied to it.
            shareHandler = new WbShareHandler(activityRef.get());
        }

        // 第三注册到微博
        shareHandler.registerApp();

        // 授权
        ssoHandler = new SsoHandler(activityRef.get());

        // One shared result object; login success writes uid and token to it, and failures write a
        // message.
        result = new ShareOptions();
    }

    private static TextObject buildTextObject(ShareEntity shareEntity) {
        TextObject textObject = new TextObject();
        textObject.text = BitmapUtil.nullToEmpty(shareEntity.getDescription());
        return textObject;
    }


    /**
     * Each call gets a new GUID as its identifier, and the thumbnail is added only if the thumb
     * path decodes, cropped to 120×120 and then compressed.
     */
    private static WebpageObject buildWebpageObject(ShareEntity shareEntity) {
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = shareEntity.getTitle();
        webpageObject.description = BitmapUtil.nullToEmpty(shareEntity.getDescription());
        Bitmap thumb = BitmapFactory.decodeFile(shareEntity.getThumbUrl());
        if (thumb != null) {
            thumb = ThumbnailUtils.extractThumbnail(thumb, 120, 120);
            webpageObject.thumbData = BitmapUtil.compressToSmallSize(thumb, false);
        }

        webpageObject.defaultText = BitmapUtil.nullToEmpty(shareEntity.getDescription());
        webpageObject.actionUrl = BitmapUtil.nullToEmpty(shareEntity.getUrl());
        return webpageObject;
    }

    /**
     * Only TEXT, PIC and WEB fill the message; any other type sends an empty WeiboMultiMessage.
     * The callback parameter is not read here.
     */
    private void shareWeibo(ShareEntity shareEntity, ShareCallback callback) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        //////////////// 文字 ////////////////
        if (shareEntity.getType() == ShareType.TEXT) {
            message.textObject = buildTextObject(shareEntity);
        }

        //////////////// 图片 ////////////////
        else if (shareEntity.getType() == ShareType.PIC) {
            ImageObject imageObject = new ImageObject();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the size into options and returns
            // no pixels. An unreadable file leaves outHeight at -1, which keeps sampleSize at 1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(shareEntity.getLinkPath(), options);

            // 获取高度
            // 估计原图的sampleSize
            int sampleSize = 1;
            // Images taller than 2000 px are read at 1/4 per side, so 4000 px tall becomes 1000
            // px.
            if (options.outHeight > 2000) {
                sampleSize = 4;
            }
            imageObject.setImageObject(
                    BitmapUtil.loadScaledBitmap(shareEntity.getLinkPath(), 2000, sampleSize));
            message.imageObject = imageObject;
        }

        //////////////// 链接 ////////////////
        else if (shareEntity.getType() == ShareType.WEB) {
            // A link share carries three parts: the description as text, the decoded thumb file as
            // an image, and the webpage object.
            message.textObject = buildTextObject(shareEntity);
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(BitmapFactory.decodeFile(shareEntity.getThumbUrl()));
            message.imageObject = imageObject;
            message.mediaObject = buildWebpageObject(shareEntity);
        }

        // 微博分享
        shareHandler.shareMessage(message, false);
    }


    /**
     * Validation failures report at once through the callback parameter; after that, the outcome
     * comes back through onActivityResult and not through this method.
     */
    @Override
    public void share(ShareEntity shareEntity, Platform2.ShareScene scene, ShareCallback callback) {
        // 不是微博平台数据
        if (!scene.checkPlatform(Platform2.SINA)) {
            result.setMessage("传入的Extra错误");
            callback.onResult(false, result);
            return;
        }
        if (shareEntity == null) {
            result.setMessage("数据为空");
            callback.onResult(false, result);
            return;
        }

        // Stored only once validation passes, so a rejected share does not replace the callback
        // that an earlier login left.
        this.callback = callback;

        shareWeibo(shareEntity, callback);
    }


    /**
     * Every branch does nothing if no callback has been stored yet. A token is reported as a
     * success only when isSessionValid() is true; otherwise the result gets a failure message.
     */
    WbAuthListener authListener = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            if (oauth2AccessToken.isSessionValid()) {
                if (callback != null) {
                    result.setUid(oauth2AccessToken.getUid());
                    result.setToken(oauth2AccessToken.getToken());
                    callback.onResult(true, result);
                }
            } else {
                if (callback != null) {
                    result.setMessage("授权失败");
                    callback.onResult(false, result);
                }
            }
        }

        // Passes the SDK's error text through to the result message unchanged.
        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if (callback != null) {
                result.setMessage(errorMessage.getErrorMessage());
                callback.onResult(false, result);
            }
        }

        @Override
        public void cancel() {
            if (callback != null) {
                result.setMessage("取消授权");
                callback.onResult(false, result);
            }
        }
    };

    @Override
    public void login(ShareCallback callback) {
        this.callback = callback;
        // Authorization finishes only when the Activity forwards its result to onActivityResult,
        // which passes it on to ssoHandler.
        ssoHandler.authorize(authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 微博
        if (shareHandler != null) {
            // Share results go to the Activity cast to WbShareCallback, so the Activity must
            // implement that interface or this cast throws ClassCastException.
            shareHandler.doResultIntent(data, (WbShareCallback) activityRef.get());
        }
        if (ssoHandler != null) {
            // Each result is passed to both handlers in turn.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Clearing the static instance makes the next getInstance build a new object, which installs
     * the SDK again and creates new handlers.
     */
    @Override
    public void release() {
        if (instance != null) {
            instance = null;
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        if (shareHandler != null) {
            shareHandler = null;
        }

        if (ssoHandler != null) {
            ssoHandler = null;
        }
    }
}
