/*
 * Describes one ad entry parsed from JSON and decides, by a random draw against its jump value,
 * whether a caller should pass over it.
 */
package com.norrovex.starryadbase.superModel;

import android.util.Log;

import app.ads.AdPlatform;
import com.google.gson.annotations.SerializedName;

public class AdModel {

    @SerializedName("adType")
    public String adTypeValue;
    @SerializedName("adId")
    public String adId;
    @SerializedName("width")
    public int width = 0;
    @SerializedName("height")
    public int height = 0;
    @SerializedName("jump")
    public int jump = 0; // 概率值0..100
    transient public AdPlatform finalAdType;

    public boolean needJumpNext(String type) {
        if (jump == 0) {
            return false;
        }
        // rv is uniform over 0..100 inclusive, 101 values; with jump 70 it exceeds jump for
        // 71..100, so a skip happens 30 times in 101.
        int rv = (int) (Math.random() * (100 + 1) + 0);

        boolean result = rv > jump;
        Log.d("EXAMPLE-AD-RANDOM", type + " type:" + adTypeValue + ", id:" + adId + ", jump:" + jump
                + ", random=" + rv + ", jumpNext: " + result);
        return result;
    }
}
