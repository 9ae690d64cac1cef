// Stand-in for the pre-AndroidX support library's ActivityCompat (com.android.support, not on Maven Central), which
// ARouter 1.5.2 calls to start the routed activity; it hands on to the platform calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {

    /**
     * No API 16 check here, unlike the support library, which drops the options on older
     * platforms.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
