// Stand-in for the Aliyun SLS log client (com.aliyun.sls.android.sdk), which is not served: no log store can be
// reached here, so each record the app sends is written to the device log (tag "SLS") instead of being uploaded.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class j_2 {
    private static final j_2 INSTANCE = new j_2();
    private Context context;

    public static j_2 c() {
        return INSTANCE;
    }

    public void f(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addLog(Map<String, String> log) {
        if (context != null) {
            Log.i("SLS", log.toString());
        }
    }
}
