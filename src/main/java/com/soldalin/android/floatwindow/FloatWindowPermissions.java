/*
 * Opens a vendor floating-window permission screen and reports whether this app may show floating
 * windows. openFloatWindowSettings builds an ordered list of component entries, and
 * tryStartActivity walks that list recursively, stopping at the first activity that starts without
 * throwing. If no entry starts, it calls PermissionSettings.open and logs a "suspend_fail" event.
 * isFloatWindowAllowed walks two content-provider URIs through queryFloatWindowMode and reads the
 * mode column of the first row for this package; an empty list or an exception yields 1, which
 * counts as not allowed.
 */
package com.soldalin.android.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.soldalin.android.pet.LogReporter;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowPermissions {

    /** 跳转到权限设置 */
    public static void openFloatWindowSettings(Context context) {
        String pkg = context.getPackageName();
        // Entries are tried first to last. Three-element entries also pass this app's package name
        // as the "packagename" extra, and two-element entries start without it.
        List<String[]> componentPairs = new ArrayList<>();
        componentPairs.add(new String[]{"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.FloatWindowManagerActivity", pkg});
        componentPairs.add(new String[]{"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager", pkg});
        componentPairs.add(new String[]{"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity", pkg});
        componentPairs.add(new String[]{"com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity"});
        componentPairs.add(new String[]{"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity"});
        componentPairs.add(new String[]{"com.iqoo.secure", "com.iqoo.secure.MainGuideActivity"});
        componentPairs.add(new String[]{"com.iqoo.secure", "com.iqoo.secure.MainActivity"});

        // Starts at index 0 and is true as soon as one startActivity call returns normally.
        boolean success = tryStartActivity(context, 0, componentPairs);
        if (!success) {
            // 厂商页面都无法打开时，走通用设置页并上报
            com.soldalin.android.floatwindow.permission.PermissionSettings.open(context);
            LogReporter.Companion.getInstance().logEvent("suspend_fail", "", "VIVO");
        }

    }

    /**
     * Recursive: each failure, such as ActivityNotFoundException when the component is absent,
     * moves on to index + 1. The recursion depth is bounded by the list size.
     */
    private static boolean tryStartActivity(Context context, int index, List<String[]> componentPairs) {
        if (index >= componentPairs.size()) {
            return false;
        }
        try {
            String[] pair = componentPairs.get(index);
            ComponentName componentName = new ComponentName(pair[0], pair[1]);
            Intent intent = new Intent();
            // NEW_TASK lets the activity start from a non-Activity context such as a service or
            // the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (pair.length >= 3) {
                intent.putExtra("packagename", pair[2]);
            }
            intent.setComponent(componentName);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // The retry is in the catch, so an exception at any step, including building the
            // intent, moves to the next entry instead of aborting.
            return tryStartActivity(context, index + 1, componentPairs);
        }
    }

    /** 检查悬浮窗权限是否开启：依次查询 iqoo 与 vivo 的权限提供者，mode 为 0 表示允许 */
    public static boolean isFloatWindowAllowed(Context context) {
        List<String[]> queries = new ArrayList<>();
        queries.add(new String[]{"content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp", "currentlmode"});
        queries.add(new String[]{"content://com.vivo.permissionmanager.provider.permission/float_window_apps", "currentmode"});
        // The first provider that returns a row decides the result. For example, if the first URI
        // gives a null cursor and the second returns mode 0, the result is true.
        return queryFloatWindowMode(context, 0, queries) == 0;
    }

    /**
     * Each query entry is {uri, column name}. The method returns that column's int for this
     * package, or 1 when every URI has been tried without a row.
     */
    private static int queryFloatWindowMode(Context context, int index, List<String[]> queries) {
        if (index >= queries.size()) {
            return 1;// 未查到时视为未开启
        }
        String[] info = queries.get(index);
        Uri uri = Uri.parse(info[0]);
        // The row is filtered by the pkgname column, with this app's package bound as the only
        // argument.
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{context.getPackageName()};
        // The query itself sits inside the try, so an exception thrown by the resolver here
        // is reported as not allowed.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                String[] colList = cursor.getColumnNames();
                // Only the first row is read. Each level closes its own cursor before it returns
                // or recurses.
                if (cursor.moveToFirst()) {
                    int mode = cursor.getInt(cursor.getColumnIndex(info[1]));
                    cursor.close();
                    return mode;
                } else {
                    cursor.close();
                    return queryFloatWindowMode(context, index + 1, queries);
                }
            } else {
                // A null cursor moves on to the next URI, the same as an empty one.
                return queryFloatWindowMode(context, index + 1, queries);
            }
        } catch (Exception e) {
            // Covers exceptions thrown after query returned, for example from getInt, so the open
            // cursor is still released.
            if (cursor != null) {
                cursor.close();
            }
            return 1;
        }
    }
}
