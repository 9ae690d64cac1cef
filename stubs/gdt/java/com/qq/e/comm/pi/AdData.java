// Stand-in for the GDT (Tencent Guangdiantong) ad SDK, which is not served: only the members the app calls; no network.
package com.qq.e.comm.pi;

public interface AdData {
    /** 1: image and text, 2: video. */
    int getAdPatternType();
}
