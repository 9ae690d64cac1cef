// Stand-in for Baidu mobile statistics (com.baidu.mobstat), which is not served: keeps the channel set at start-up.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static String channel;

    public static void setAppChannel(Context context, String appChannel, boolean saveChannelWithCode) {
        channel = appChannel;
    }
}
