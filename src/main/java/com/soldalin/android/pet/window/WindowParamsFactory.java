/*
 * Creates a new overlay window parameter set on each call. The window is not focusable, may extend
 * past the screen edges, is transparent-capable, wraps its content and is placed from the top-left
 * corner.
 */
package com.soldalin.android.pet.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮窗布局参数：宠物、菜单、气泡、特效共用同一种窗口。
 */
public class WindowParamsFactory {

    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, overlays have to use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // 不抢焦点；宠物贴边时窗口可以超出屏幕（x、y 为负）
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // RGBA_8888 gives the window an alpha channel, so transparent pixels show what lies
        // beneath.
        params.format = PixelFormat.RGBA_8888;
        // With TOP|START gravity, params.x and params.y are offsets from the top-left corner of
        // the screen.
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
