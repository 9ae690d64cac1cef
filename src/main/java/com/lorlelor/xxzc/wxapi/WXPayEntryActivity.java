/*
 * Runs a WeChat payment from the injected PayParams and reports the outcome, closing itself when
 * done or after a ten-second countdown. initView starts the countdown and asks the WEIXIN platform
 * handler to pay once, and the handler's callback posts a PayEvent through onPayResult. WeChat's
 * own pay response reaches onResp through handleIntent in onCreate or onNewIntent and posts a
 * PayEvent carrying the raw error code. The request's extra is kept in a static field so onResp
 * can still attach it when the responding instance has no payParams.
 */
package com.lorlelor.xxzc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.LifecycleTransformers;
import app.util.Toaster;
import app.share.platform2.ShareDispatcher;
import app.share.platform.Platform2;
import app.share.platform.Platform2.ShareScene;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lorlelor.xxzc.R;
import com.norrovex.core.base.BaseActivity;
import com.norrovex.core.base.BasePresenter;
import com.norrovex.core.base.StatusBarValue;
import com.norrovex.lib.util.BundleBuilder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldalin.android.model.event.PayEvent;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareOptions;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@Route(path = "/app/WXPayEntryActivity")
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Null when the intent has no "payParams" extra; in that case startPay finishes immediately.
     */
    @Autowired(name = "payParams") PayParams payParams;

    // extra of the last started payment, used when payParams is missing in onResp
    private static String pendingExtra;

    private IWXAPI wxApi;
    /**
     * Seconds left before the countdown finishes the activity; 0 means none is pending.
     */
    long countdownSeconds;
    private Disposable countdownDisposable;
    /**
     * Set once startPay hands the request to the handler, so a repeated initView does not pay
     * twice.
     */
    boolean payStarted;

    /**
     * Writes the key the injector reads, so a route built from this bundle receives payParams.
     */
    public static Bundle createPayBundle(PayParams payParams) {
        return BundleBuilder.withParcelable("payParams", payParams).build();
    }

    /**
     * Stores the extra right after injection; an intent without payParams leaves the earlier value
     * in place.
     */
    @Override public void injectRouteParams(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);

        if (payParams != null) {
            pendingExtra = payParams.extra;
        }
    }

    /**
     * Hides the loading indicator and disposes the timer only while it is still running, then
     * clears the field.
     */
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

        final SoftReference<WXPayEntryActivity> wxPayEntryActivitySoftReference = new SoftReference<>(this);
        // Creates the WeChat API with a null app id and hands it the launch intent, so a pay
        // response arriving here goes to onResp.
        wxApi = WXAPIFactory.createWXAPI(wxPayEntryActivitySoftReference.get(), null);
        wxApi.handleIntent(this.getIntent(), this);

        // Resumes only a countdown that is already pending.
        if (countdownSeconds != 0) {
            startCountdown();
        }
    }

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

    @Override public void initView(View contentView, Bundle savedInstanceState) {
        if (!payStarted) {
            startCountdown();
            startPay();
        }
    }

    /**
     * payParams is non-null here because startPay returns early without it. A failure shows the
     * handler's message, and a PayEvent with the request's extra is posted before closing.
     */
    private void onPayResult(boolean success, ShareOptions shareOptions) {
        if (!success) {
            Toaster.INSTANCE.showGlobalToast(shareOptions.getTitle());
        }
        EventBus.getDefault().post(new PayEvent(success, shareOptions, payParams.extra));
        finish();
    }

    /**
     * Finishes when the count reaches exactly 0; from 10, that happens on the tenth one-second
     * tick.
     */
    private void onCountdownTick(Long aLong) throws Exception {
        --countdownSeconds;
        Timber.d("closeDialogDelay:" + countdownSeconds);
        if (countdownSeconds == 0) {
            finish();
        }
    }

    /**
     * An error in the timer stream closes the screen just as the timeout would.
     */
    private void onCountdownError(Throwable error) throws Exception{
        finish();
    }

    /**
     * A missing payParams closes the screen without posting any event.
     */
    private void startPay() {
        if (payParams == null) {
            finish();
            return;
        }

        payStarted = true;
        ShareDispatcher.createHandler(Platform2.WEIXIN, WXPayEntryActivity.this)
                .pay(ShareScene.PAY_WX, payParams, (success, options) -> onPayResult(success, options));
    }

    // finishes the activity once the countdown (10 seconds by default) runs out
    private void startCountdown() {
        showLoading();
        // Keeps a pending count, otherwise starts at 10; ticks are produced on io and handled on
        // the main thread.
        countdownSeconds = (countdownSeconds == 0 ? 10 : countdownSeconds);
        if (countdownDisposable == null) {
            countdownDisposable = Flowable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                    .onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).toObservable()
                    .compose(LifecycleTransformers.INSTANCE.bindToLifecycle(WXPayEntryActivity.this))
                    .subscribe(aLong -> onCountdownTick(aLong), error -> onCountdownError(error));
        }
    }

    /**
     * Adds the fade-out animation and resets countdownSeconds so a later startCountdown begins
     * from 10.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
        countdownSeconds = 0;
    }

    @Override
    protected void onDestroy() {
        // Releases dispatcher state for this activity and stops the countdown unconditionally
        // before the base teardown.
        Timber.d("pay-WXPayEntryActivity.onDestroy()");
        ShareDispatcher.release(this);
        disposeCountdown();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent before WeChat parses it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    /**
     * Only COMMAND_PAY_BY_WX responses post a PayEvent, with success set to errCode == ERR_OK and
     * the raw code attached. Every response type still toasts and finishes.
     */
    @Override
    public void onResp(BaseResp resp) {
        ShareOptions shareOptions = new ShareOptions();
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    shareOptions.withTitle("");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    shareOptions.withTitle("取消支付！");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    shareOptions.withTitle("支付出错！");
                    break;
                default:
                    shareOptions.withTitle(getString(R.string.tip_wx));
                    break;
            }
            Timber.d("pay-" + "weixin:" + "code=" + resp.errCode + ", msg = "+resp.errStr);
            // Prefers this instance's extra and falls back to the static one. For example, with a
            // payment started with extra "o1" and the response delivered to an instance without
            // payParams, the event carries "o1".
            EventBus.getDefault().post(new PayEvent(resp.errCode== BaseResp.ErrCode.ERR_OK, resp.errCode, shareOptions,
                    payParams != null ? payParams.extra : pendingExtra));
            // Clearing the static value keeps a later response from reusing an earlier payment's
            // extra.
            pendingExtra = null;
        }
        Toaster.INSTANCE.showGlobalToast(shareOptions.getTitle());
        finish();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
