/*
 * Shows a GDT splash ad in its own full-screen activity. start packs the position id and a
 * from-background flag into the intent. onCreate uses a bare FrameLayout as content, reads the GDT
 * slot's placement id from AdManager's config, and fetches and shows the splash in that container.
 * The activity finishes itself when the ad is dismissed or none is available; the from-background
 * flag is only logged.
 */
package com.norrovex.adcommon.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import ad.manager.AdManager;
import app.ads.AdBuilder;
import app.ads.AdPlatform;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通开屏的独立页面（关闭自动切换时使用）：全屏展示开屏广告，结束或无广告时关闭
 */
public class BaseGDTSplashActivity extends Activity {

    private static final String EXTRA_POS_ID = "pos_id";
    private static final String EXTRA_FROM_BACKGROUND = "from_background";

    public static void start(Activity activity, String posId, boolean fromBackground) {
        // A null activity is ignored without any message.
        if (activity == null) return;
        Intent intent = new Intent(activity, BaseGDTSplashActivity.class);
        intent.putExtra(EXTRA_POS_ID, posId);
        intent.putExtra(EXTRA_FROM_BACKGROUND, fromBackground);
        activity.startActivity(intent);
    }

    private SplashAD splashAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        String posId = getIntent().getStringExtra(EXTRA_POS_ID);
        Log.d("ACME-AD-GDT", "splash activity id: " + posId + ", fromBackground: "
                + getIntent().getBooleanExtra(EXTRA_FROM_BACKGROUND, false));
        AdBuilder.AdConfig config = AdManager.getInstance().getConfig();
        // With no config or no GDT slot, SplashAD receives null as the placement id.
        AdBuilder.AdSlot slot = config != null ? config.getSlot(AdPlatform.GDT) : null;
        splashAD = new SplashAD(this, slot != null ? slot.placementId : null, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                finish();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("ACME-AD-GDT", "splash activity onNoAD code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());
                finish();
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long l) {
                // The download confirmation listener is set once the ad has loaded, so downloads
                // from this splash go through the confirmation dialog.
                splashAD.setDownloadConfirmListener(GdtDownloadConfirm.LISTENER);
            }
        }, 0);
        // Fetching starts at once in onCreate; results arrive through the listener above.
        splashAD.fetchAndShowIn(container);
    }
}
