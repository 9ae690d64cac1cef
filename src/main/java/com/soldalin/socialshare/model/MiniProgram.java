/*
 * Carries a mini program's user name, path, type and share-ticket flag through a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: userName,
 * path, type, then the flag as a single byte.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小程序
 */
public class MiniProgram implements Parcelable {

    public String userName;
    public String path;

    public boolean withShareTicket;

    public int miniProgramType;

    /**
     * Leaves withShareTicket false; set that public field after construction.
     */
    public MiniProgram(String userName, String path, int type) {
        this.userName = userName;
        this.path = path;
        this.miniProgramType = type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.path);
        dest.writeInt(this.miniProgramType);
        dest.writeByte(this.withShareTicket ? (byte) 1 : (byte) 0);
    }

    protected MiniProgram(Parcel in) {
        this.userName = in.readString();
        this.path = in.readString();
        this.miniProgramType = in.readInt();
        // Any nonzero byte reads back as true.
        this.withShareTicket = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MiniProgram> CREATOR = new Parcelable.Creator<MiniProgram>() {
        @Override
        public MiniProgram createFromParcel(Parcel source) {
            return new MiniProgram(source);
        }

        @Override
        public MiniProgram[] newArray(int size) {
            return new MiniProgram[size];
        }
    };
}
