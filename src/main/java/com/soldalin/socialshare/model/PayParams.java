/*
 * Carries payment fields between components as a Parcelable. Every field is a string written and
 * read in the same declared order, so the constructor and writeToParcel must change together or
 * values land in the wrong fields.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付参数：微信支付用 partnerId/prepayId/packageValue/nonceStr/timeStamp/sign，支付宝用 orderInfo；
 * extra 随支付结果（PayEvent）带回。
 */
public class PayParams implements Parcelable {
    public String orderInfo;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extra;

    public PayParams() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them; null strings survive
     * the round trip.
     */
    protected PayParams(Parcel in) {
        orderInfo = in.readString();
        partnerId = in.readString();
        prepayId = in.readString();
        packageValue = in.readString();
        nonceStr = in.readString();
        timeStamp = in.readString();
        sign = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderInfo);
        dest.writeString(partnerId);
        dest.writeString(prepayId);
        dest.writeString(packageValue);
        dest.writeString(nonceStr);
        dest.writeString(timeStamp);
        dest.writeString(sign);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single objects and arrays of them from a Parcel, as Parcelable
     * requires.
     */
    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };
}
