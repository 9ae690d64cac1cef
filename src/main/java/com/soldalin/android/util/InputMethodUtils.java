/*
 * Keyboard helpers: one hides the soft keyboard for a view's window, and the other guesses whether
 * an input method is on screen. On API 20 and below the guess looks for a visible process of the
 * default input method, and on later versions it reads the input method window height by
 * reflection.
 */
package com.soldalin.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

public class InputMethodUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, View view){
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token; the flags value 0 means hiding is not limited to
        // implicitly shown keyboards.
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断输入法是否显示
     */
    public static boolean isInputMethodShowing(Context context) {
        String inputMethodId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The default input method id has the form "package/service", so
        // "com.example.ime/.Service" yields "com.example.ime". An id without "/" makes indexOf
        // return -1, and substring then throws, which is not caught here.
        String packageName = inputMethodId.substring(0, inputMethodId.indexOf("/"));
        // On API 20 and below, the running-process list is treated as showing the keyboard when
        // the input method's process has IMPORTANCE_VISIBLE.
        if(Build.VERSION.SDK_INT <= 20){
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                for (ActivityManager.RunningAppProcessInfo info :
                        activityManager.getRunningAppProcesses()) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo
                            .IMPORTANCE_VISIBLE) {
                        if (info.processName.equals(packageName)) {
                            return true;
                        }
                    }
                }
                // If activityManager is null, control skips this and reaches the final return
                // false.
                return false;
            }
        } else {
            try {
                InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    Class<?> clazz = imm.getClass();
                    // getInputMethodWindowVisibleHeight is looked up by reflection because it is
                    // not public API; any lookup or invoke failure is logged and the method
                    // returns false.
                    Method method = clazz.getMethod("getInputMethodWindowVisibleHeight");
                    method.setAccessible(true);
                    // A height above 100 pixels counts as showing, so a small or zero-height input
                    // window reads as hidden.
                    return ((Integer)method.invoke(imm) > 100);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }

}
