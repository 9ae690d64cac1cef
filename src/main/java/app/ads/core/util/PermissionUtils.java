/*
 * Static helpers for the ad module: a runtime permission check, the current process name, and
 * string storage in the private "ad_manager" preferences. Every method except getProcessName
 * accepts a null context, returning false, returning the default or doing nothing.
 */
package app.ads.core.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 广告模块用的小工具：运行时权限检查、进程名、记录上次广告平台的本地存储。
 */
public class PermissionUtils {

  private static final String PREFS_NAME = "ad_manager";

  public static boolean hasPermissions(Context context, String... permissions) {
    if (context == null) {
      return false;
    }
    // Returns false at the first permission that is not granted; an empty permission list returns
    // true.
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  public static String getProcessName(Context context) {
    // From API 28 the framework gives the name directly. Older versions scan the running processes
    // for this pid and return null when none matches or the list is unavailable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Application.getProcessName();
    }
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
    if (processes != null) {
      for (ActivityManager.RunningAppProcessInfo info : processes) {
        if (info.pid == Process.myPid()) {
          return info.processName;
        }
      }
    }
    return null;
  }

  public static String getString(Context context, String key, String defValue) {
    if (context == null) {
      return defValue;
    }
    return prefs(context).getString(key, defValue);
  }

  public static void putString(Context context, String key, String value) {
    if (context == null) {
      return;
    }
    // apply writes to disk asynchronously, while a read right afterwards already sees the new
    // value in memory.
    prefs(context).edit().putString(key, value).apply();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }
}
