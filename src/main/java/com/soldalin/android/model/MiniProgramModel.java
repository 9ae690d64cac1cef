/*
 * Holds a program id, path and type, filled either by Gson from the JSON keys "programId", "path"
 * and "miniprogramType" or by the two-argument constructor. It converts to the sharing library's
 * MiniProgram on demand and can be passed through a Parcel, with the same field order for writing
 * and reading.
 */
package com.soldalin.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.soldalin.socialshare.model.MiniProgram;

public class MiniProgramModel implements Parcelable {

    @SerializedName("programId")
    public String programId;
    @SerializedName("path")
    public String path;
    @SerializedName("miniprogramType")
    public int miniprogramType = 0;

    public MiniProgramModel(){}

    public MiniProgramModel(String programId, String path) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = 0;
    }

    public MiniProgram getMiniProgram(){
        return new MiniProgram(programId, path, miniprogramType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.programId);
        dest.writeString(this.path);
        dest.writeInt(this.miniprogramType);
    }

    /**
     * Reads in exactly the order writeToParcel writes (string, string, int); reordering either
     * side would swap or corrupt fields.
     */
    protected MiniProgramModel(Parcel in) {
        this.programId = in.readString();
        this.path = in.readString();
        this.miniprogramType = in.readInt();
    }

    public static final Creator<MiniProgramModel> CREATOR = new Creator<MiniProgramModel>() {
        @Override
        public MiniProgramModel createFromParcel(Parcel source) {
            return new MiniProgramModel(source);
        }

        @Override
        public MiniProgramModel[] newArray(int size) {
            return new MiniProgramModel[size];
        }
    };
}
