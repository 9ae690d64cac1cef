// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, which is not served: only the members the app calls; no network.
// fetchAndShowIn presents a placeholder (the word 广告) in the container, ticks, and dismisses it after five seconds
// on the main looper; a request without an activity, app id or position id answers onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadConfirmListener downloadConfirmListener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || container == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "参数错误"));
                    return;
                }
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
                final TextView splash = new TextView(activity);
                splash.setText("广告");
                splash.setGravity(Gravity.CENTER);
                splash.setBackgroundColor(Color.LTGRAY);
                container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                // One tick with the full 5000 ms only, where the real SDK ticks as the countdown
                // runs; clicks and the download listener never fire here.
                listener.onADTick(SHOW_MILLIS);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(splash);
                        listener.onADDismissed();
                    }
                }, SHOW_MILLIS);
            }
        });
    }
}
