/*
 * Receives WeChat SDK callbacks through handleIntent and also serves as a routed screen that runs
 * one social action and then closes. The action is one of: show a share dialog, share to a chosen
 * platform and scene, launch a mini program, follow an official account, or log in. initView picks
 * the action from the extras that ARouter injects. onCreate and onNewIntent pass each incoming
 * intent to the WeChat API, which reports results through onResp, and Weibo results arrive through
 * the WbShareCallback methods. Outcomes are posted as EventBus events and shown as toasts before
 * finish. The share and login paths start a one-second countdown that closes the screen after ten
 * seconds if no result arrives.
 */
package com.lorlelor.xxzc.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.LifecycleTransformers;
import app.util.Toaster;
import app.share.platform2.ShareDispatcher;
import app.share.platform.Platform2;
import app.share.platform.Platform2.ShareScene;
import app.share.platform.PlatformConfig;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorlelor.xxzc.R;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.norrovex.core.base.BaseActivity;
import com.norrovex.core.base.BasePresenter;
import com.norrovex.core.base.StatusBarValue;
import com.norrovex.lib.util.BundleBuilder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldalin.android.util.DeviceInfo;
import com.soldalin.android.util.FileCache;
import com.soldalin.android.image.loader.ImageLoader;
import com.soldalin.android.model.PayAttentionPublicAddress;
import com.soldalin.android.model.event.LoginEvent;
import com.soldalin.android.model.event.MiniProgramEvent;
import com.soldalin.android.model.event.ShareSuccessEvent;
import com.soldalin.android.ui.dialog.ShareDialog;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.ShareOptions;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * An instance handles a single action: loginStarted keeps a repeated initView from logging in
 * twice, and a non-null countdownDisposable keeps startCountdown from adding a second timer.
 */
@SuppressLint({"CheckResult"})
@Route(path = "/app/WXEntryActivity")
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, WbShareCallback {
    // Created in onCreate with the WEIXIN app id from PlatformConfig and reused by onNewIntent,
    // which therefore depends on onCreate having run.
    private IWXAPI wxApi;

    private ShareDialog shareDialog;
    // Seconds left before the countdown finishes the activity; 0 means no countdown is pending,
    // and startCountdown turns 0 into 10.
    long countdownSeconds;
    // Holds the single interval subscription; while it is non-null, a second startCountdown
    // neither adds a timer nor resets the seconds left.
    private Disposable countdownDisposable;
    // Weak reference to this activity, used as the share dialog's context and cleared in
    // onDestroy.
    private WeakReference<Context> contextRef;

    // These fields are filled from intent extras under the listed names; createShareBundle and
    // createBundle must keep writing the same keys.
    @Autowired(name = "shareEntityBuilder") ShareEntityBuilder shareEntityBuilder;
    @Autowired(name = "platform") String platform;
    @Autowired(name = "extraStr") String extraStr;
    @Autowired(name = "extraData") String extraData;
    @Autowired(name = "miniProgram") MiniProgram miniProgram;
    @Autowired(name = "payAttentionPublicAddress")
    public PayAttentionPublicAddress payAttentionPublicAddress;

    // Scene of the last share started by share(); onResp reads it to choose between the favorite
    // and the share success title.
    private ShareScene shareScene;
    // Set by startLogin so a second initView call does not start another login.
    boolean loginStarted;

    // Builds extras for the dialog path: only shareEntityBuilder is set, so platform stays empty
    // and initView shows the dialog when the builder has an entity.
    public static Bundle createShareBundle(ShareEntityBuilder shareEntityBuilder) {
        return BundleBuilder.withParcelable("shareEntityBuilder", shareEntityBuilder).build();
    }

    // Builds extras for the login path: with a non-empty platform and no shareEntityBuilder,
    // initView falls through to startCountdown and startLogin, and extraData is echoed back
    // unchanged in the LoginEvent.
    public static Bundle createBundle(String platform, String extraData) {
        BundleBuilder builder = BundleBuilder.withString("platform", platform);
        builder.putString("extraData", extraData);
        return builder.build();
    }

    @Override public void injectRouteParams(Bundle savedInstanceState) {
        // Fills the @Autowired fields from the current intent; every routing decision in initView
        // reads these values.
        ARouter.getInstance().inject(this);
    }

    // Hides the loading indicator and disposes the timer only while it is still running, then
    // nulls the field so a later startCountdown can subscribe again.
    private void disposeCountdown() {
        if (this.countdownDisposable != null) {
            if (!this.countdownDisposable.isDisposed()) {
                hideLoading();
                this.countdownDisposable.dispose();
                this.countdownDisposable = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftReference<WXEntryActivity> weakReference = new SoftReference<>(this);
        wxApi = WXAPIFactory.createWXAPI(weakReference.get(),
                PlatformConfig.forPlatform(Platform2.WEIXIN).getAppId(), false);
        // Lets the WeChat SDK inspect the launch intent; when the intent carries a WeChat
        // response, onResp is called with it.
        wxApi.handleIntent(getIntent(), this);

        // Resumes a countdown only when seconds are already pending; the share and login paths
        // start their own.
        if (countdownSeconds != 0) {
            startCountdown();
        }
    }

    // An empty view: the screen shows nothing of its own besides the share dialog and the loading
    // indicator.
    @Override public View createContentView(ViewGroup container, LayoutInflater inflater) {
        return new View(this);
    }

    @Override public boolean enableSwipeBack() {
        return true;
    }

    @Override public void setupWindow(StatusBarValue window) {
        super.setupWindow(window);

        window.setMode(StatusBarValue.Mode.FULLSCREEN);
    }

    // Routes by the injected extras in a fixed order: share dialog, mini program, official
    // account, direct share, then login. For example, an empty platform with a builder that has an
    // entity shows the dialog, and a set platform with no builder starts the login.
    @Override public void initView(View contentView, Bundle savedInstanceState) {

        if (shareEntityBuilder != null && shareEntityBuilder.getEntity() != null && TextUtils.isEmpty(platform)) {
            // display a share dialog
            showShareDialog(shareEntityBuilder);
            return;
        }

        if (miniProgram != null) { // mini program;
            shareMiniProgram();
            return;
        }

        if (payAttentionPublicAddress != null) {
            followPublicAddress(payAttentionPublicAddress);
            return;
        }

        // Reached when platform is empty or a builder is present, and both cases return here, so
        // login runs only with a non-empty platform and no builder. A builder without an entity
        // returns without acting.
        if (TextUtils.isEmpty(platform) || shareEntityBuilder != null) {
            // start share
            if (shareEntityBuilder != null && shareEntityBuilder.getEntity() != null && !TextUtils.isEmpty(platform)) {
                // An unknown platform label finishes the activity.
                Platform2 platform2 = Platform2.fromLabel(platform);
                if (platform == null || platform2 == null) {
                    finish();
                    return;
                }

                // extraStr carries the share scene label; a missing or unknown scene finishes the
                // activity without sharing.
                ShareScene shareScene = ShareScene.fromLabel(extraStr);
                if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(extraStr) || platform2 == null || shareScene == null) {
                    finish();
                    return;
                }
                share(platform2, shareScene, shareEntityBuilder);
            }
            return;
        }

        if (loginStarted) {
            return;
        }

        startCountdown();
        startLogin();
    }

    // Records the scene for onResp, starts the timeout countdown, prepares the image and hands the
    // prepared builder to the platform handler. An error while preparing or dispatching reaches
    // onShareError and closes the screen.
    private void share(Platform2 platform, ShareScene shareScene, ShareEntityBuilder shareEntityBuilder) {
        this.shareScene = shareScene;
        if (shareEntityBuilder == null || shareEntityBuilder.getEntity() == null) {
            finish();
            return;
        }

        startCountdown();

        Observable.just(shareEntityBuilder)
                .flatMap(eb -> prepareImage(platform, eb))
                .compose(LifecycleTransformers.INSTANCE.bindToLifecycle(this))
                .subscribe(eb -> doShare(platform, shareScene, eb), error -> onShareError(error));
    }

    // Sends the prepared entity through the handler for the chosen platform; the handler's
    // callback ends in onShareResult.
    private void doShare(Platform2 platForm, ShareScene shareScene, ShareEntityBuilder eb) throws Exception {
        ShareDispatcher.createHandler(platForm, WXEntryActivity.this)
                .share(eb.getEntity(), shareScene, (success, options) -> onShareResult(success, options));
    }

    // Prints the failure and closes the screen without posting any share event.
    private void onShareError(Throwable error) throws Exception {
        error.printStackTrace();
        finish();
    }

    // Returns the builder, possibly rewritten to point at a local image. An existing local file is
    // copied to a new cache file on the io scheduler. For WEIXIN or SINA, a url starting with http
    // is downloaded into that file. Otherwise the builder passes through unchanged. For example,
    // an existing "/sdcard/p.jpg" becomes both link and thumb path of the cached copy.
    private ObservableSource<ShareEntityBuilder> prepareImage(Platform2 platform, ShareEntityBuilder eb) throws Exception {
        String originImgPath = eb.getEntity().getUrl();
        // The millisecond timestamp gives each share its own cache file name; the name is computed
        // even when the pass-through branch does not use it.
        File shareDir = FileCache.INSTANCE.getCacheFile(FileCache.CacheDir.IMAGE_CACHE, "share_" + System.currentTimeMillis() + ".jpg");
        if (!TextUtils.isEmpty(originImgPath)
                && new File(originImgPath).exists()) {
            return Observable.just(originImgPath)
                    .flatMap(path -> {
                        // The copy and the link and thumb updates run on io, and the result is
                        // observed on the main thread before doShare.
                        FileCache.INSTANCE.copyFile(new File(path), shareDir);
                        eb.withLinkPath(shareDir.getAbsolutePath());
                        eb.withThumbUrl(shareDir.getAbsolutePath());
                        return Observable.just(eb);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else if ((platform == Platform2.WEIXIN || platform == Platform2.SINA )
                && !TextUtils.isEmpty(originImgPath)
                && originImgPath.startsWith("http")) {
            // Only the link path is replaced here; the thumb url keeps the remote address.
            return ImageLoader.INSTANCE
                    .downloadToFile(this, originImgPath, shareDir).flatMap(path -> {
                        eb.withLinkPath(path);
                        return Observable.just(eb);
                    });
        } else {
            return Observable.just(eb);
        }
    }

    // Runs when startLogin's 100 ms timer fires and starts the platform handler's login, which
    // reports back through onLoginResult.
    private void loginAfterDelay(Platform2 platform, Long aLong) throws Exception {
        ShareDispatcher.createHandler(platform, WXEntryActivity.this)
                .login((success, options) -> onLoginResult(platform,  success, options));
    }

    // A failure shows the handler's message. Success or not, a LoginEvent with the platform and
    // the intent's extraData is posted before the screen closes.
    private void onLoginResult(Platform2 platform, boolean success, ShareOptions options) {
        if (!success) {
            Toaster.INSTANCE.showGlobalToast(options.getTitle());
        }
        EventBus.getDefault().post(new LoginEvent(success, options, platform, extraData));
        finish();
    }

    // Posts ShareSuccessEvent only on success but toasts and finishes in both cases; runOnUiThread
    // keeps the toast on the main thread whichever thread calls back.
    private void onShareResult(boolean success, ShareOptions options) {
        if (success) {
            EventBus.getDefault().post(new ShareSuccessEvent());
        }
        runOnUiThread(() -> Toaster.INSTANCE.showGlobalToast(options.getTitle()));
        finish();
    }

    // Shows the message only on failure, then closes; no event is posted from here.
    private void onMiniProgramResult(boolean success, ShareOptions options) {
        if (!success) {
            Toaster.INSTANCE.showGlobalToast(options.getTitle());
        }
        finish();
    }

    // Same handling as the mini program result: toast on failure, then close.
    private void onFollowResult(boolean success, ShareOptions options) {
        if (!success) {
            Toaster.INSTANCE.showGlobalToast(options.getTitle());
        }
        finish();
    }

    private void closeShareDialog() {
        finish();
    }

    // Runs once per second on the main thread and finishes when the count reaches exactly 0. For
    // example, starting from 10, the tenth tick brings it to 0 and closes the screen about ten
    // seconds after the start.
    private void onCountdownTick(Long aLong) throws Exception {
        --countdownSeconds;
        Timber.d("closeDialogDelay:" + countdownSeconds);
        if (countdownSeconds == 0) {
            finish();
        }
    }

    // An error in the timer stream closes the screen just as the timeout would.
    private void onCountdownError(Throwable error) throws Exception{
        finish();
    }

    // An unknown platform label finishes at once. Otherwise the method sets loginStarted, waits
    // 100 ms on the io scheduler and calls loginAfterDelay on the main thread, bound to this
    // activity through LifecycleTransformers.
    private void startLogin() {
        final Platform2 platform = Platform2.fromLabel(this.platform);
        if (this.platform == null  || platform == null) {
            finish();
            return;
        }

        loginStarted = true;
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LifecycleTransformers.INSTANCE.bindToLifecycle(WXEntryActivity.this))
                .subscribe(aLong -> loginAfterDelay(platform, aLong));
    }

    // Always uses the WeChat handler to launch the injected mini program; the SDK's own response
    // later reaches onResp as a MiniProgramEvent.
    private void shareMiniProgram() {
        ShareDispatcher.createHandler(Platform2.WEIXIN, WXEntryActivity.this)
                .launchMiniProgram(miniProgram, (success, options) -> onMiniProgramResult(success, options));
    }

    // Passes the account id and extMsg from the injected model to the WeChat handler.
    private void followPublicAddress(PayAttentionPublicAddress address) {
        ShareDispatcher.createHandler(Platform2.WEIXIN, WXEntryActivity.this)
                .followOfficialAccount(address.id, address.extMsg, (success, options) -> onFollowResult(success, options));
    }

    // Shows the share dialog for the builder. Picking a platform and scene calls share. Copying
    // the link puts the entity url on the clipboard when it is non-empty and then finishes, and
    // dismissing the dialog also finishes.
    public void showShareDialog(ShareEntityBuilder shareEntityBuilder) {
        // The reference points at this activity while it is alive, so the null fallback below also
        // yields this.
        contextRef = new WeakReference<>(this);
        Context shareDialogContext = contextRef.get();
        if (shareDialogContext == null) {
            shareDialogContext = this;
        }
        shareDialog = ShareDialog.Companion.show(shareDialogContext, shareEntityBuilder, new ShareDialog.OnShareListener() {
            @Override public void onShare(Platform2 platform, ShareScene shareScene) {
                WXEntryActivity.this.share(platform, shareScene, shareEntityBuilder);
            }

            @Override public void onCopyLink() {
                if (shareEntityBuilder != null && shareEntityBuilder.getEntity() != null
                        && !TextUtils.isEmpty(shareEntityBuilder.getEntity().getUrl())) {
                    DeviceInfo.copyToClipboard(shareEntityBuilder.getEntity().getUrl());
                }
                finish();
            }
        }, () -> closeShareDialog());
    }

    // finishes the activity once the countdown (10 seconds by default) runs out
    private void startCountdown() {
        // Shows the loading indicator that disposeCountdown hides.
        showLoading();
        // Keeps a count that is already pending, otherwise starts at 10.
        countdownSeconds = (countdownSeconds == 0 ? 10 : countdownSeconds);
        if (countdownDisposable == null) {
            // Emits every second on io and is observed on the main thread, so onCountdownTick runs
            // on the main thread.
            countdownDisposable = Flowable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                    .onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).toObservable()
                    .compose(LifecycleTransformers.INSTANCE.bindToLifecycle(this))
                    .subscribe(aLong -> onCountdownTick(aLong), error -> onCountdownError(error));
        }
    }

    // Every exit path comes through here: it applies the fade-out animation and resets
    // countdownSeconds to 0, so a later startCountdown begins again from 10.
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
        countdownSeconds = 0;
    }

    // Finishes on each resume where platform and shareEntityBuilder are both null, for example a
    // launch with no route extras at all.
    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("onResume");

        if (platform == null && shareEntityBuilder == null) {
            finish();
        }
    }

    // Drops the dialog context and stops the countdown only when a share builder was injected. It
    // then dismisses a showing dialog and calls ShareDispatcher.release(this) before the base
    // teardown.
    @Override protected void onDestroy() {
        Timber.d("onDestroy");
        if (contextRef != null && contextRef.get() != null) {
            contextRef.clear();
            contextRef = null;
        }

        if (shareEntityBuilder != null)
            disposeCountdown();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        ShareDispatcher.release(this);
        super.onDestroy();
    }

    // setIntent makes getIntent return the new intent before the WeChat API parses it for a
    // response.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    // Turns a WeChat SDK response into events and a toast, then closes the screen. Mini program
    // responses are forwarded as a MiniProgramEvent. Message-send responses map the error code to
    // a title and post ShareSuccessEvent on success. Auth responses post a LoginEvent.
    @Override
    public void onResp(BaseResp baseResp) {
        ShareOptions options = new ShareOptions();
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
            MiniProgramEvent event = new MiniProgramEvent();
            event.errCode = resp.errCode;
            event.errStr = resp.errStr;
            event.extMsg = resp.extMsg;
            event.openId = resp.openId;
            event.transaction = resp.transaction;
            EventBus.getDefault().post(event);
        } else if (baseResp.getType() == 7) {
            // nothing to handle for this response type
        } else if(baseResp.getType()== ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    options.withTitle("未通过审核");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    options.withTitle("");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // When share() has not run in this instance, shareScene is null and the share
                    // title is used.
                    options.withTitle(shareScene == ShareScene.WX_FAVORITE ? "收藏成功" : "分享成功");
                    EventBus.getDefault().post(new ShareSuccessEvent(true, true));
                    break;
                default:
                    options.withTitle(getString(R.string.tip_wx));
                    break;
            }
        } else if (baseResp.getType()== ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    options.withTitle("未通过审核");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    options.withTitle("取消登录");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Stores the authorization code as the options url.
                    options.withUrl(((SendAuth.Resp)baseResp).code);
                    break;
                default:
                    options.withTitle(getString(R.string.tip_wx));
                    break;
            }
            // The login counts as successful only when the url is non-empty, which only the ERR_OK
            // branch above fills.
            EventBus.getDefault().post(new LoginEvent(!TextUtils.isEmpty(options.getUrl()), options, Platform2.WEIXIN, extraData));
        }

        // Runs for every response type, including type 7 and unmatched types.
        runOnUiThread(() -> Toaster.INSTANCE.showGlobalToast(options.getTitle()));
        finish();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    // Forwards activity results to ShareDispatcher so the platform handlers created for this
    // activity can read them.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareDispatcher.onActivityResult(this, requestCode, resultCode, data);
    }

    // Weibo callbacks: success toasts and posts ShareSuccessEvent, failure only toasts, and cancel
    // just closes the screen.
    @Override public void onWbShareSuccess() {
        runOnUiThread(() -> Toaster.INSTANCE.showGlobalToast("分享成功"));
        EventBus.getDefault().post(new ShareSuccessEvent());
        finish();
    }

    @Override public void onWbShareCancel() {
        finish();
    }

    @Override public void onWbShareFail() {
        runOnUiThread(() -> Toaster.INSTANCE.showGlobalToast("分享失败"));
        finish();
    }
}
