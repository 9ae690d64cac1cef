/*
 * Holds one share's content and target type, filled through setters, usually by
 * ShareEntityBuilder, and passed between components as a Parcelable. Two getters derive values: a
 * web share without a url turns into a text share, and a missing description falls back to the
 * text. Serialization writes every field in a fixed order that the Parcel constructor reads back
 * exactly.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 分享平台所需一切分享数据分装进去
 */
public class ShareEntity implements Parcelable {
    /**
     * Starts as TEXT, so an entity whose type is never set is shared as plain text.
     */
    private ShareType type = ShareType.TEXT;
    private String appKey;

    private String title = null; // 分享标题
    private String text = null; // 分享内容
    private String url = null; // 分享链接
    private String description = null; // 链接描述
    private String imageUrl = null; // 图片网络路径

    private String thumbUrl = null; //缩略图 网络路径
    private ArrayList<String> imageList = null;
    private String linkPath = null;// 微信小程序所用到的 path
    private MiniProgram miniProgram = null;
    /**
     * Stays 0 when never set.
     */
    private int shareCount;


    public ShareEntity() {

    }


    public String getText() {
        return text;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getLinkPath() {
        return linkPath;
    }
    public String getTitle() {
        return title;
    }

    public ShareType getType() {
        // Example: type WEB with url null or of length 0 stores TEXT back into the field, so the
        // downgrade persists even if a url is set later, unless setType is called again.
        if (type == ShareType.WEB) {
            if (TextUtils.isEmpty(url)) {
                type = ShareType.TEXT;
            }
        }
        return type;
    }

    /** 链接描述：未单独设置时用分享内容（构建时以 withText 放入） */
    public String getDescription() {
        // An explicitly set empty description is returned as is; only null falls back to the text.
        return description != null ? description : text;
    }

    public String getUrl() {
        return url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setType(ShareType type) {
        this.type = type;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 and any other type as its ordinal, so reordering the
        // ShareType constants changes what existing parcels decode to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.appKey);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbUrl);
        // A null list is allowed here, and createStringArrayList then returns null on the reading
        // side.
        dest.writeStringList(this.imageList);
        dest.writeString(this.linkPath);
        // The nested MiniProgram is written with its class name; the class loader passed when
        // reading lets readParcelable find MiniProgram.CREATOR.
        dest.writeParcelable(this.miniProgram, flags);
        dest.writeInt(this.shareCount);
    }

    protected ShareEntity(Parcel in) {
        // Every read must match writeToParcel in order and count, or each later field is read from
        // the wrong position.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ShareType.values()[tmpType];
        this.appKey = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.thumbUrl = in.readString();
        this.imageList = in.createStringArrayList();
        this.linkPath = in.readString();
        this.miniProgram = in.readParcelable(MiniProgram.class.getClassLoader());
        this.shareCount = in.readInt();
    }

    public static final Parcelable.Creator<ShareEntity> CREATOR = new Parcelable.Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
