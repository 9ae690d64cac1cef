// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, which is not served: only the members the app calls; no network.
// The express view renders a plain visible placeholder (the word 广告) and reports render and exposure.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    private NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        if (listener == null) {
            return;
        }
        if (getChildCount() == 0) {
            TextView label = new TextView(getContext());
            label.setText("广告");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.DKGRAY);
            label.setBackgroundColor(Color.LTGRAY);
            label.setPadding(48, 24, 48, 24);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Render always succeeds in this stub and onRenderFail is never called, while the SDK
        // reports a failed render through it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(NativeExpressADView.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && listener != null) {
            exposed = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onADExposure(NativeExpressADView.this);
                    }
                }
            });
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
        mediaListener = null;
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                // Fixed at 1, image and text, in this stub; the SDK reports the loaded ad's own
                // type, 2 for a video ad.
                return 1;
            }
        };
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }
}
