// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, which is not served: only the members the app calls; no network.
// A loaded reward video shows, plays to the end, rewards and closes, all on the main looper; a request without a
// context, app id or position id answers onError.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {

    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "参数错误"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onError(new AdError(4014, "广告未拉取成功"));
                    return;
                }
                // Show, exposure, completion, reward and close all arrive back to back in one
                // task, with no video played and no click.
                loaded = false;
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId + "-" + System.currentTimeMillis());
                listener.onReward(reward);
                listener.onADClose();
            }
        });
    }
}
