/*
 * Declares callbacks that report a native express ad view's render success or failure, its
 * exposure and its closing.
 */
package com.norrovex.ad.gdt;

import com.qq.e.ads.nativ.NativeExpressADView;

public interface RenderDialogADCallback {

    void onAdExposed(NativeExpressADView adView);

    void onAdClosed(NativeExpressADView adView);

    void onRenderFail(NativeExpressADView adView);

    void onRenderSuccess(NativeExpressADView adView);
}
