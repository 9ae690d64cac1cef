/*
 * Carries crop settings between components as a Parcelable: free-style cropping, a maximum output
 * width and height (500 by default) and a circular dimmed layer.
 */
package com.soldalin.android.ui.album.crop;

import android.os.Parcel;
import android.os.Parcelable;

public class CropConfig implements Parcelable {


    public boolean freeStyleCrop = false;
    public int maxWidth = 500;
    public int maxHeight = 500;
    public boolean circleDimmedLayer = false;

    public CropConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 or 0. The constructor reads the fields back in
        // this exact order, so changing one side without the other misreads every later field.
        dest.writeByte(this.freeStyleCrop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxWidth);
        dest.writeInt(this.maxHeight);
        dest.writeByte(this.circleDimmedLayer ? (byte) 1 : (byte) 0);
    }

    protected CropConfig(Parcel in) {
        this.freeStyleCrop = in.readByte() != 0;
        this.maxWidth = in.readInt();
        this.maxHeight = in.readInt();
        this.circleDimmedLayer = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel source) {
            return new CropConfig(source);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };
}
