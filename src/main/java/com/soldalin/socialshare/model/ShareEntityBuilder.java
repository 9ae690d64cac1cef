/*
 * Wraps a single ShareEntity and fills it through chained with* calls, each forwarding to the
 * matching setter and returning the builder. The builder is itself Parcelable: it nests the entity
 * and adds a ready flag and a tag, so the entity travels together with those two fields.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 构建 ShareEntity
 */
public class ShareEntityBuilder implements Parcelable {
    /**
     * Created once per builder; every with* call edits this same instance.
     */
    private ShareEntity entity;

    public boolean ready;
    public String tag;

    public ShareEntityBuilder() {
        this.entity = new ShareEntity();
    }


    /**
     * Returns the field itself, so later with* calls still change the returned entity.
     */
    public ShareEntity getEntity() {
        return entity;
    }

    public ShareEntityBuilder withText(String text) {
        entity.setText(text);
        return this;
    }

    public ShareEntityBuilder withThumbUrl(String thumbUrl) {
        entity.setThumbUrl(thumbUrl);
        return this;
    }


    public ShareEntityBuilder withShareCount(int count) {
        entity.setShareCount(count);
        return this;
    }

    public ShareEntityBuilder withType(ShareType type) {
        entity.setType(type);
        return this;
    }

    public ShareEntityBuilder withLinkPath(String linkPath) {
        entity.setLinkPath(linkPath);
        return this;
    }

    public ShareEntityBuilder withTitle(String title) {
        entity.setTitle(title);
        return this;
    }

    public ShareEntityBuilder withUrl(String url) {
        entity.setUrl(url);
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entity goes first, then ready as one byte, then tag; the Parcel constructor reads
        // them in the same order.
        dest.writeParcelable(this.entity, flags);
        dest.writeByte(this.ready ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
    }

    protected ShareEntityBuilder(Parcel in) {
        // ShareEntity's class loader lets readParcelable locate ShareEntity.CREATOR.
        this.entity = in.readParcelable(ShareEntity.class.getClassLoader());
        this.ready = in.readByte() != 0;
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<ShareEntityBuilder> CREATOR = new Parcelable.Creator<ShareEntityBuilder>() {
        @Override
        public ShareEntityBuilder createFromParcel(Parcel source) {
            return new ShareEntityBuilder(source);
        }

        @Override
        public ShareEntityBuilder[] newArray(int size) {
            return new ShareEntityBuilder[size];
        }
    };
}
