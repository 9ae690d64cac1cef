/*
 * Describes one ad vendor: its app id, vendor type, tables of slot ids for each ad kind, display
 * style strings, and portrait, landscape, pop-up and offer-wall sizes. Values are set through a
 * nested Builder obtained from builder(). Its build() passes the Builder to the
 * ADVendorBuilder(Builder) constructor, which copies every field and then rejects a missing app id
 * or vendor type with a NullPointerException. The class implements IVendor, so the SDK
 * configuration can hold it in its vendor array. The channel id map getters are not part of
 * IVendor, though, and can be reached only through this concrete type. Unset sizes stay 0, unset
 * styles stay "0" and unset maps stay null.
 */
package com.norrovex.adbase.builder;

import android.text.TextUtils;

import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADVendorType;

import java.util.HashMap;
import java.util.List;

public class ADVendorBuilder implements IVendor {
    /**
     * Stored by reference and null unless setPledgeEntries was called.
     */
    private List<PledgeEntry> pledgeEntries;
    private boolean supportMultiProcess;
    private ADVendorType adVendorType;
    /**
     * Each of these maps goes from a String key to an array of slot ids for one ad kind. They are
     * stored as given, so the caller's map object is shared rather than copied.
     */
    private HashMap<String, String[]> channelSplashIds;
    private HashMap<String, String[]> channelBannerIds;
    private HashMap<String, String[]> channelDialogIds;
    private HashMap<String, String[]> channelVideoIds;
    private HashMap<String, String[]> channelOfferWallIds;
    private HashMap<String, String[]> channelInsertScreenIds;
    private HashMap<String, String[]> channelInsertPopIds;
    private String appId;
    /**
     * The style fields default to "0" here and in the Builder. The constructor always overwrites
     * them from the Builder, so the Builder's default is the one that takes effect.
     */
    private String videoStyle = "0";
    private String dialogStyle = "0";
    private String bannerStyle = "0";
    /**
     * Sizes are plain ints with no range check, and a size that is never set reads as 0.
     */
    private int bannerWidth;
    private int bannerHeight;
    private int dialogWidth;
    private int dialogHeight;
    private int insertScreenPopWidth; //插屏弹窗
    private int insertScreenPopHeight;
    private int bannerLandscapeWidth; //横屏
    private int bannerLandscapeHeight;
    private int dialogLandscapeWidth;
    private int dialogLandscapeHeight;
    private int offerWallWidth; //应用墙
    private int offerWallHeight;

    /**
     * Private, so every instance goes through the validating constructor.
     */
    private ADVendorBuilder() {
    }

    /**
     * 构造器
     * @param builder
     */
    public ADVendorBuilder(Builder builder) {
        this.appId = builder.appId;
        this.adVendorType = builder.adVendorType;
        // The Builder holds this as a Boolean that starts false and is set only from a primitive,
        // so unboxing here cannot meet null.
        this.supportMultiProcess = builder.supportMultiProcess;  //是否允许多进程
        this.channelSplashIds = builder.channelSplashIds;  //开屏广告位id
        this.videoStyle = builder.videoStyle;
        this.dialogStyle = builder.dialogStyle;
        this.bannerStyle = builder.bannerStyle;
        this.channelBannerIds = builder.channelBannerIds;  //banner广告位id
        this.channelDialogIds = builder.channelDialogIds; //弹窗
        this.channelVideoIds = builder.channelVideoIds; //激励视频
        this.channelOfferWallIds = builder.channelOfferWallIds; //应用墙
        this.channelInsertScreenIds = builder.channelInsertScreenIds; //插屏全屏
        this.channelInsertPopIds = builder.channelInsertPopIds; //插屏弹窗

        this.bannerHeight = builder.bannerHeight; //竖屏,banner大小
        this.bannerWidth = builder.bannerWidth;
        this.dialogWidth = builder.dialogWidth;
        this.dialogHeight = builder.dialogHeight;
        this.insertScreenPopWidth = builder.insertScreenPopWidth;
        this.insertScreenPopHeight = builder.insertScreenPopHeight;

        this.bannerLandscapeWidth = builder.bannerLandscapeWidth; //横屏,banner大小
        this.bannerLandscapeHeight = builder.bannerLandscapeHeight;
        this.dialogLandscapeWidth = builder.dialogLandscapeWidth;
        this.dialogLandscapeHeight = builder.dialogLandscapeHeight;

        this.offerWallWidth = builder.offerWallWidth;
        this.offerWallHeight = builder.offerWallHeight;

        this.pledgeEntries = builder.pledgeEntries;

        // The check runs after all fields are copied, and an empty appId fails the same way as a
        // null one. For example, setAppId("") followed by build() throws. A Builder that never
        // called setAppId or setAdVendorType always throws here.
        if (TextUtils.isEmpty(appId) || adVendorType == null) {
            throw new NullPointerException("sdk vendor type and app_id must not be null, please builder it.");
        }
    }

    /**
     * This is the only way to get a Builder from outside the class, because the Builder
     * constructor is private.
     */
    public static ADVendorBuilder.Builder builder() {
        return new ADVendorBuilder.Builder();
    }

    @Override
    public List<PledgeEntry> getPledgeEntries() {
        return pledgeEntries;
    }
    @Override
    public boolean getSupportMultiProcess() {
        return supportMultiProcess;
    }
    @Override
    public ADVendorType getVendorType() {
        return adVendorType;
    }
    /**
     * Not declared in IVendor, so a caller holding only an IVendor reference must cast to reach
     * this getter and the other channel id getters.
     */
    public HashMap<String, String[]> getChannelSplashIds() {
        return channelSplashIds;
    }
    @Override
    public String getVideoStyle() {
        return videoStyle;
    }
    @Override
    public String getDialogStyle() {
        return dialogStyle;
    }
    @Override
    public String getBannerStyle() {
        return bannerStyle;
    }
    public HashMap<String, String[]> getChannelBannerIds() {
        return channelBannerIds;
    }
    public HashMap<String, String[]> getChannelDialogIds() {
        return channelDialogIds;
    }
    public HashMap<String, String[]> getChannelVideoIds() {
        return channelVideoIds;
    }
    public HashMap<String, String[]> getChannelOfferWallIds() {
        return channelOfferWallIds;
    }
    public HashMap<String, String[]> getChannelInsertScreenIds() {
        return channelInsertScreenIds;
    }
    public HashMap<String, String[]> getChannelInsertPopIds() {
        return channelInsertPopIds;
    }
    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public int getBannerWidth() {
        return bannerWidth;
    }
    @Override
    public int getBannerHeight() {
        return bannerHeight;
    }
    @Override
    public int getDialogWidth() {
        return dialogWidth;
    }
    @Override
    public int getDialogHeight() {
        return dialogHeight;
    }
    @Override
    public int getInsertScreenPopWidth() {
        return insertScreenPopWidth;
    }
    @Override
    public int getInsertScreenPopHeight() {
        return insertScreenPopHeight;
    }
    @Override
    public int getBannerLandscapeWidth() {
        return bannerLandscapeWidth;
    }
    @Override
    public int getBannerLandscapeHeight() {
        return bannerLandscapeHeight;
    }
    @Override
    public int getDialogLandscapeWidth() {
        return dialogLandscapeWidth;
    }
    @Override
    public int getDialogLandscapeHeight() {
        return dialogLandscapeHeight;
    }
    @Override
    public int getOfferWallWidth() {
        return offerWallWidth;
    }
    @Override
    public int getOfferWallHeight() {
        return offerWallHeight;
    }

    /**
     * 内部类，构造器
     */
    public static class Builder{
        private List<PledgeEntry> pledgeEntries;
        /**
         * A boxed Boolean with an explicit false default, which keeps the unboxing in the
         * constructor safe from null.
         */
        private Boolean supportMultiProcess = false;
        private HashMap<String, String[]> channelSplashIds;
        private String appId;
        private ADVendorType adVendorType;
        private String videoStyle = "0";
        private String dialogStyle = "0";
        private String bannerStyle = "0";
        private HashMap<String, String[]> channelBannerIds;
        private HashMap<String, String[]> channelDialogIds;
        private HashMap<String, String[]> channelVideoIds;
        private HashMap<String, String[]> channelOfferWallIds;
        private HashMap<String, String[]> channelInsertScreenIds;
        private HashMap<String, String[]> channelInsertPopIds;
        private int bannerWidth;
        private int bannerHeight;
        private int dialogWidth;
        private int dialogHeight;
        private int insertScreenPopWidth;
        private int insertScreenPopHeight;
        private int bannerLandscapeWidth; //横屏
        private int bannerLandscapeHeight;
        private int dialogLandscapeWidth;
        private int dialogLandscapeHeight;
        private int offerWallWidth;
        private int offerWallHeight;

        /**
         * Private, so Builders come only from ADVendorBuilder.builder().
         */
        private Builder() {
        }

        /**
         * 构建ADVendorBuilder
         * @return
         */
        public ADVendorBuilder build() {
            // Each call builds a new object and repeats the validation, and the Builder stays
            // usable afterwards.
            return new ADVendorBuilder(this);
        }

        public Builder setPledgeEntries(List<PledgeEntry> pledgeEntries) {
            this.pledgeEntries = pledgeEntries;
            return this;
        }
        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }
        public Builder setChannelSplashIds(HashMap<String, String[]> channelSplashIds) {
            this.channelSplashIds = channelSplashIds;
            return this;
        }
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
        public Builder setAdVendorType(ADVendorType adVendorType) {
            this.adVendorType = adVendorType;
            return this;
        }
        public Builder setVideoStyle(String videoStyle) {
            this.videoStyle = videoStyle;
            return this;
        }
        public Builder setDialogStyle(String dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }
        public Builder setBannerStyle(String bannerStyle) {
            this.bannerStyle = bannerStyle;
            return this;
        }
        public Builder setChannelBannerIds(HashMap<String, String[]> channelBannerIds) {
            this.channelBannerIds = channelBannerIds;
            return this;
        }
        public Builder setChannelDialogIds(HashMap<String, String[]> channelDialogIds) {
            this.channelDialogIds = channelDialogIds;
            return this;
        }
        public Builder setChannelVideoIds(HashMap<String, String[]> channelVideoIds) {
            this.channelVideoIds = channelVideoIds;
            return this;
        }
        public Builder setChannelOfferWallIds(HashMap<String, String[]> channelOfferWallIds) {
            this.channelOfferWallIds = channelOfferWallIds;
            return this;
        }
        public Builder setChannelInsertScreenIds(HashMap<String, String[]> channelInsertScreenIds) {
            this.channelInsertScreenIds = channelInsertScreenIds;
            return this;
        }
        public Builder setChannelInsertPopIds(HashMap<String, String[]> channelInsertPopIds) {
            this.channelInsertPopIds = channelInsertPopIds;
            return this;
        }
        /**
         * Width and height are set together, and a later call replaces both values.
         */
        public Builder setBannerWH(int width, int height) {
            this.bannerWidth = width;
            this.bannerHeight = height;
            return this;
        }
        public Builder setDialogWH(int width, int height) {
            this.dialogWidth = width;
            this.dialogHeight = height;
            return this;
        }
        /**
         * Size for the pop-up form of the insert-screen ad. The full-screen form has an id table
         * but no size fields.
         */
        public Builder setInsertScreenPopWH(int insertScreenPopWidth, int insertScreenPopHeight) {
            this.insertScreenPopWidth = insertScreenPopWidth;
            this.insertScreenPopHeight = insertScreenPopHeight;
            return this;
        }
        /**
         * Landscape banner size, kept apart from the portrait values set by setBannerWH. Nothing
         * here derives one from the other.
         */
        public Builder setHorizontalBannerWH(int width, int height) {
            this.bannerLandscapeWidth = width;
            this.bannerLandscapeHeight = height;
            return this;
        }
        public Builder setHorizontalDialogWH(int width, int height) {
            this.dialogLandscapeWidth = width;
            this.dialogLandscapeHeight = height;
            return this;
        }
        /**
         * Offer-wall size; unlike banners and dialogs, it has no separate landscape variant.
         */
        public Builder setOfferWallWH(int width, int height) {
            this.offerWallWidth = width;
            this.offerWallHeight = height;
            return this;
        }
    }
}
