/*
 * Asks AppOpsManager, through reflection, whether op 10021 is allowed for the calling uid and this
 * package.
 */
package com.soldalin.android.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * 小米"后台弹出界面"权限（AppOps 10021）检查。
 */
public class PermissionUtils {

    public static boolean canPopupInBackground(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = method.invoke(ops, 10021, Binder.getCallingUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as granted; any other mode returns false.
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            // 取不到时按已允许处理
            return true;
        }
    }
}
