/*
 * Carries an id and an extra message parsed by Gson from the "id" and "msg" keys, and makes them
 * parcelable so they can travel between components.
 */
package com.soldalin.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayAttentionPublicAddress implements Parcelable {

    /**
     * id : 微信公众号
     * msg : 额外信息
     */

    @SerializedName("id")
    public String id;
    /**
     * Held as extMsg in Java but read from and written to the JSON key "msg".
     */
    @SerializedName("msg")
    public String extMsg;


    public PayAttentionPublicAddress() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.extMsg);
    }

    /**
     * Reads the two strings back in the same order writeToParcel writes them, id first and then
     * extMsg.
     */
    protected PayAttentionPublicAddress(Parcel in) {
        this.id = in.readString();
        this.extMsg = in.readString();
    }

    public static final Creator<PayAttentionPublicAddress> CREATOR = new Creator<PayAttentionPublicAddress>() {
        @Override
        public PayAttentionPublicAddress createFromParcel(Parcel source) {
            return new PayAttentionPublicAddress(source);
        }

        @Override
        public PayAttentionPublicAddress[] newArray(int size) {
            return new PayAttentionPublicAddress[size];
        }
    };
}
