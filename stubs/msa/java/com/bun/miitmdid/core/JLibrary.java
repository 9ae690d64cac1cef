// Stand-in for the MSA (OAID) SDK, which is not served: its loader and the device's OAID. No phone maker's
// identifier service runs here, so the device has no OAID and getOaid answers null, as on an unsupported device.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }

    public static String getOaid(Context context) {
        return null;
    }
}
