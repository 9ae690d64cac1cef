/*
 * Checks the running tasks reported by ActivityManager for an activity class name, matching either
 * a task's top or its base activity.
 */
package com.soldalin.android.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * 页面栈查询。
 */
public class ActivityUtils {

    /** 指定类名的页面是否在本应用的任务栈顶或栈底 */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every task the system will report; the first match ends the
        // loop.
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(Integer.MAX_VALUE)) {
            ComponentName top = task.topActivity;
            ComponentName base = task.baseActivity;
            if ((top != null && className.equals(top.getClassName()))
                    || (base != null && className.equals(base.getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
