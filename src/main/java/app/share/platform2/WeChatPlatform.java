/*
 * Sends share, login, pay, mini-program launch and official-account follow requests to the WeChat
 * app through one IWXAPI, which the constructor creates and registers with the configured app id.
 * Each public method first checks its inputs and the installed WeChat, then builds the matching
 * SDK request and hands it to api.sendReq. Any failure found here is reported straight away
 * through the caller's callback, with a message set on the shared result. A request that is handed
 * off successfully gets no callback from these methods. Thumbnails are decoded from file paths,
 * cropped by makeThumb and compressed by attachThumb, and release must be the last call.
 */
package app.share.platform2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import app.share.ShareCallback;
import app.share.platform.Platform2;
import app.share.platform.PlatformConfig;
import app.share.util.BitmapUtil;
import app.share.util.PayRequestBuilder;

import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareOptions;
import com.soldalin.socialshare.model.ShareType;

import java.lang.ref.SoftReference;

/**
 * Wraps the WeChat SDK for share, login, pay, mini program launch and official account follow. One
 * ShareOptions is reused across calls, so a message set by an earlier failure stays on it.
 */
public class WeChatPlatform extends SharePlatform {

    /**
     * Held softly so this object does not keep the Activity alive; the constructor reads it only
     * once, to create the API.
     */
    private SoftReference<Activity> activityRef;
    private IWXAPI api;
    /**
     * The only ShareOptions instance; every failure path writes its message here before passing it
     * to a callback.
     */
    private ShareOptions result;
    /**
     * Only login assigns this field, so the callback stays reachable after login returns; the
     * other methods use their callback parameter.
     */
    private ShareCallback callback;


    public WeChatPlatform(Activity activity) {
        activityRef = new SoftReference<>(activity);
        if (api == null) {
            api = WXAPIFactory.createWXAPI(
                    activityRef.get(),
                    PlatformConfig.forPlatform(Platform2.WEIXIN).getAppId(),
                    true);
        }
        // Registration uses the same configured app id as createWXAPI, so the SDK binds this API
        // to that app before any sendReq.
        api.registerApp(PlatformConfig.forPlatform(Platform2.WEIXIN).getAppId());
        result = new ShareOptions();
    }

    /**
     * A null bitmap, for example a path that BitmapFactory could not decode, leaves msg.thumbData
     * unset, so the share goes out without a thumbnail.
     */
    private void attachThumb(WXMediaMessage msg, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        msg.thumbData = BitmapUtil.compressToSmallSize(makeThumb(bitmap), false);
    }

    /**
     * Performs two checks in order: the scene must belong to the WeChat platform, then the WeChat
     * app must be installed. A failure reports once through the callback and returns false, so
     * callers only need to return.
     */
    private boolean checkAvailable(Platform2.ShareScene scene, ShareCallback callback) {
        // 不是微信平台数据
        if (!scene.checkPlatform(Platform2.WEIXIN)) {
            result.setMessage("传入的Extra错误");
            callback.onResult(false, result);
            return false;
        }
        // 微信未安装
        if (!api.isWXAppInstalled()) {
            result.setMessage("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return false;
        }
        return true;
    }

    /**
     * Requires non-null params with a non-empty partnerId and prepayId. A null or "" value for
     * either field fails with the same message used for a wrong scene.
     */
    private boolean checkPayParams(PayParams params, ShareCallback callback) {
        // 参数为空，或者PartnerId为空，或者prepayId为空
        if (params == null || TextUtils.isEmpty(params.partnerId) || TextUtils.isEmpty(params.prepayId)) {
            result.setMessage("传入的Extra错误");
            callback.onResult(false, result);
            return false;
        }
        return true;
    }

    /**
     * ThumbnailUtils scales the bitmap until its shorter side fits, then centre-crops it, so a
     * 600×400 image becomes a 120×120 square cut from its middle.
     */
    private Bitmap makeThumb(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(bitmap, 120, 120);
    }

    @Override
    public void share(ShareEntity shareEntity, Platform2.ShareScene scene, ShareCallback callback) {
        // Scene and installation are checked before shareEntity, so a null entity with a wrong
        // scene reports the scene message.
        if (!checkAvailable(scene, callback)) {
            return;
        }
        if (shareEntity == null) {
            result.setMessage("数据为空");
            callback.onResult(false, result);
            return;
        }


        // Stays null for any type not matched below, and it is assigned to the message that way.
        WXMediaMessage.IMediaObject mediaObject = null;
        WXMediaMessage message = new WXMediaMessage();
        message.title = BitmapUtil.nullToEmpty(shareEntity.getTitle());
        message.description = BitmapUtil.nullToEmpty(shareEntity.getDescription());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current millisecond time as the transaction id, so two shares started in the
        // same millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis()); // 分享唯一标识


        //////////////// 文本 ////////////////
        if (shareEntity.getType() == ShareType.TEXT) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = BitmapUtil.nullToEmpty(shareEntity.getDescription());
            mediaObject = textObject;
        }

        //////////////// 图片 ////////////////
        else if (shareEntity.getType() == ShareType.PIC) {
            // The decoded bitmap is used only for the thumbnail; the full image reaches WeChat as
            // a file path through setImagePath.
            Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getLinkPath());
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(shareEntity.getLinkPath());
            attachThumb(message, bitmap);
            mediaObject = imageObject;
        }

        //////////////// 网页 ////////////////
        else if (shareEntity.getType() == ShareType.WEB) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = BitmapUtil.nullToEmpty(shareEntity.getUrl());
            Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getThumbUrl());
            attachThumb(message, bitmap);
            mediaObject = webpageObject;
        }

        //////////////// 音乐 ////////////////
        else if (shareEntity.getType() == ShareType.MUSIC) {
            WXMusicObject musicObject = new WXMusicObject();
            musicObject.musicUrl = BitmapUtil.nullToEmpty(shareEntity.getUrl());
            Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getThumbUrl());
            attachThumb(message, bitmap);
            mediaObject = musicObject;
        }

        //////////////// 视频 ////////////////
        else if (shareEntity.getType() == ShareType.VIDEO) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = BitmapUtil.nullToEmpty(shareEntity.getUrl());
            Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getThumbUrl());
            attachThumb(message, bitmap);
            mediaObject = videoObject;
        }

        //////////////// 小程序 ////////////////
        else if (shareEntity.getType() == ShareType.XCX) {
            WXMiniProgramObject mpObject = new WXMiniProgramObject();
            MiniProgram miniProgram = shareEntity.getMiniProgram();
            // Unlike the other types, the URL is not passed through nullToEmpty here, and the
            // mini-program fields are copied as they are from getMiniProgram().
            mpObject.webpageUrl = shareEntity.getUrl(); // 兼容低版本的网页链接
            mpObject.miniprogramType = miniProgram.miniProgramType;// 正式版:0，测试版:1，体验版:2
            mpObject.userName = miniProgram.userName;     // 小程序原始id
            mpObject.path = miniProgram.path;            // 小程序页面路径
            mpObject.withShareTicket = miniProgram.withShareTicket;
            Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getThumbUrl());
            attachThumb(message, bitmap);
            mediaObject = mpObject;
        }

        // The title and description set earlier apply to every type, and the media object decides
        // what kind of message WeChat shows.
        message.mediaObject = mediaObject;
        req.message = message;
        // Maps the library's scene to the SDK's scene constant; a scene with no case here leaves
        // req.scene at the value the SDK request starts with.
        switch (scene) {
            case WX_SESSION:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_TIMELINE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                break;
        }
        // sendReq returning false means the request never left the app; true only means it was
        // handed to WeChat, so this method gives no success callback.
        if (!api.sendReq(req)) {
            result.setMessage("分享失败");
            callback.onResult(false, result);
        }
    }

    @Override
    public void login(ShareCallback callback) {
        // Stored before the installation check, so the field is replaced even when login then
        // fails at once.
        this.callback = callback;
        // 当前安装微信才可登录
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = PlatformConfig.forPlatform(Platform2.WEIXIN).getScope();
            // A fixed state value that WeChat sends back with the authorization response.
            req.state = "none";
            if (!api.sendReq(req)) {
                result.setMessage("授权失败");
                this.callback.onResult(false, result);
            }
        } else {
            result.setMessage("当前未安装微信或安装的微信版本不支持登录，建议安装最新版微信后重试。");
            this.callback.onResult(false, result);
        }

    }

    @Override
    public void pay(Platform2.ShareScene scene, PayParams params, ShareCallback callback) {
        // Short-circuits: params are validated only after the scene and installation pass, and
        // each check reports its own failure. Next, the installed WeChat's supported API level is
        // compared with a fixed minimum, and lower versions are rejected before a PayReq is built.
        if (!checkAvailable(scene, callback) || !checkPayParams(params, callback)) {
            return;
        }

        //////////////// 微信支付API ////////////////
        if (api.getWXAppSupportAPI() < 0x22000001) {
            result.setMessage("当前安装的微信版本不支持支付，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return;
        }
        IWXAPI payWXAPI = api;
        PayRequestBuilder builder = PayRequestBuilder.getInstance();
        PayReq payReq = new PayReq();
        //将PayParam转换为PayReq
        builder.fillPayReq(payReq, params);
        // 将请求发送到微信
        if (!payWXAPI.sendReq(payReq)) {
            result.setMessage("支付失败");
            callback.onResult(false, result);
        }
    }

    @Override
    public void launchMiniProgram(MiniProgram miniProgram, ShareCallback callback) {
        if (!api.isWXAppInstalled()) {
            result.setMessage("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return;
        }

        // Uses a higher minimum API level than pay; versions below it are rejected with the
        // mini-program message.
        if (api.getWXAppSupportAPI() < 0x25000008) {
            result.setMessage("当前安装的微信版本不支持跳转到小程序，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgram.userName; // 填小程序原始id
        // An empty or null path leaves req.path unset rather than sending "".
        if (!TextUtils.isEmpty(miniProgram.path)) {
            req.path = miniProgram.path;// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = miniProgram.miniProgramType; // 可选打开开发版，体验版和正式版
        if (!api.sendReq(req)) {
            result.setMessage("打开小程序失败");
            callback.onResult(false, result);
        }
    }

    @Override
    public void followOfficialAccount(String toUserName, String extMsg, ShareCallback callback) {
        if (!api.isWXAppInstalled()) {
            result.setMessage("当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试");
            callback.onResult(false, result);
            return;
        }
        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.toUserName = toUserName; // 公众号原始ID

        // A null extMsg is sent as "", so the request never carries null here.
        req.extMsg = TextUtils.isEmpty(extMsg) ? "" : extMsg;
        req.profileType = 0;
        if (!api.sendReq(req)) {
            result.setMessage("关注公众号失败");
            callback.onResult(false, result);
        }
    }

    /**
     * Clears the Activity reference and detaches the API. Every other method dereferences api,
     * which is null afterwards, so no method may be called after this.
     */
    @Override
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (api != null) {
            api.detach();
            api = null;
        }
    }
}
