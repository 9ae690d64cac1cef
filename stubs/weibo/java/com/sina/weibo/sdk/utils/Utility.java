// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the app's WeiboPlatform calls.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
