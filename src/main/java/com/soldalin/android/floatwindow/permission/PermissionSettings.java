/*
 * Opens this app's system details page, where permissions can be granted by hand.
 */
package com.soldalin.android.floatwindow.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 通用权限设置页：本应用的应用详情，厂商悬浮窗页面打不开时使用。
 */
public class PermissionSettings {

    public static void open(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // 没有设置页时不处理
        }
    }
}
