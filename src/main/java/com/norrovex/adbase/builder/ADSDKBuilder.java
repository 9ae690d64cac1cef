/*
 * Holds the ad SDK's global settings, copies them once from a nested fluent Builder, and starts
 * initialization as soon as it is constructed. A caller chains Builder setters and then calls
 * build(), which runs the ADSDKBuilder(Builder) constructor. That constructor copies every Builder
 * field and then hands the finished object first to InitializeManager and then to HelperManager.
 * After construction the object exposes only getters, and some of them substitute defaults for
 * unset values. Vendor settings arrive as an IVendor array and helper settings as a HelperBuilder,
 * and both are stored by reference.
 */
package com.norrovex.adbase.builder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.helper.HelperManager;
import com.norrovex.adbase.type.ADStrategy;

public class ADSDKBuilder {
    private Context context;
    private Application application;
    private Activity activity;
    private String mainActivityName;
    private String apkChannel;
    /**
     * Read only by the deprecated default-channel getter; it stays null unless
     * setApkDefaultChannel was called.
     */
    private @Deprecated
    String apkDefChannel;
    private boolean isDebug;
    private boolean useGroMoreBuild;
    private String debugDeviceId;
    private boolean isPreloadVideo;
    private ADStrategy strategy;
    private IVendor[] vendors;
    private boolean isScreenVertical;
    private boolean isMainProcess;
    private String adConfigAssetsPath;
    private HelperBuilder helperBuilder;

    /**
     * Private, so every instance must be made from a Builder through the constructor below, which
     * always runs the init calls.
     */
    private ADSDKBuilder() {
    }

    /**
     * 构造器
     * @param builder
     */
    public ADSDKBuilder(Builder builder) {
        // All fields are copied before either init call, so both managers, which receive this
        // object, see the complete configuration. Values are taken as they stand, and defaults are
        // applied later by the getters.
        this.context = builder.context;
        this.activity = builder.activity;
        this.application = builder.application;
        this.mainActivityName = builder.mainActivityName;
        this.apkChannel = builder.apkChannel;
        this.apkDefChannel = builder.apkDefChannel;
        this.isDebug = builder.isDebug;
        this.useGroMoreBuild = builder.useGroMoreBuild;
        // The array is shared with the Builder, not copied, so its order and contents are whatever
        // the caller passed to setADVendorsOrder.
        this.vendors = builder.vendors;
        this.strategy = builder.strategy;
        this.isScreenVertical = builder.isScreenVertical;
        this.debugDeviceId = builder.debugDeviceId;
        this.isPreloadVideo = builder.isPreloadVideo;
        this.isMainProcess = builder.isMainProcess;
        this.helperBuilder = builder.helperBuilder;
        this.adConfigAssetsPath = builder.adConfigAssetsPath;

        // Runs on every construction, so each build() call invokes both init methods again with
        // the new object. Ad SDK initialization always comes before helper initialization.
        InitializeManager.getInstance().init(this); //所有配置加载结束以后，ad sdk初始化
        HelperManager.getInstance().init(this); //辅助功能初始化
    }

    public String getAdConfigAssetsPath() {
        return adConfigAssetsPath;
    }
    public Activity getActivity() {
        return activity;
    }
    public Application getApplication() {
        return application;
    }
    public Context getContext() {
        return context;
    }
    public String getMainActivityName() {
        return mainActivityName;
    }
    public String getApkChannel() {
        return apkChannel;
    }
    public @Deprecated
    String getApkDefaultChannel() {
        // A null or empty channel falls back to "xldebug", because TextUtils.isEmpty treats both
        // cases the same.
        return TextUtils.isEmpty(apkDefChannel) ? "xldebug" : apkDefChannel;
    }
    public boolean isDebug() {
        return isDebug;
    }
    public boolean isUseGroMoreBuild() {
        return useGroMoreBuild;
    }
    public IVendor[] getVendors() {
        return vendors;
    }
    public ADStrategy getStrategy() {
        // An unset strategy reads as ADStrategy.LOCAL_SEQUENCE, so this getter never returns null.
        return strategy != null ? strategy : ADStrategy.LOCAL_SEQUENCE;
    }
    public boolean isScreenVertical() {
        return isScreenVertical;
    }
    public String getDebugDeviceId() {
        // A null or empty id reads as "test_debug_device_id".
        return !TextUtils.isEmpty(debugDeviceId) ? debugDeviceId : "test_debug_device_id";
    }
    public boolean isPreloadVideo() {
        return isPreloadVideo;
    }
    public boolean isMainProcess() {
        return isMainProcess;
    }
    public HelperBuilder getHelperBuilder() {
        return helperBuilder;
    }

    /**
     * 内部类，构造器
     */
    public static class Builder {
        private Context context;
        private Activity activity;
        private Application application;
        private String mainActivityName;
        private String apkChannel;
        private @Deprecated
        String apkDefChannel;
        private boolean isDebug;
        private boolean useGroMoreBuild;
        /**
         * Defaults to true, unlike the other boolean flags, which default to false.
         */
        private boolean isScreenVertical = true;
        private boolean isPreloadVideo;
        private String debugDeviceId;
        private ADStrategy strategy;
        private IVendor[] vendors;
        private boolean isMainProcess;
        private String adConfigAssetsPath;
        private HelperBuilder helperBuilder;
        public Builder() {
        }

        /**
         * 构建ADSDKBuilder
         * @return
         */
        public ADSDKBuilder build() {
            // Each call creates a new ADSDKBuilder and so triggers initialization again. The
            // Builder stays reusable, and later setter calls do not change objects that were
            // already built.
            return new ADSDKBuilder(this);
        }
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }
        public Builder isUseGroMoreBuild(boolean isUseGroMoreBuild) {
            this.useGroMoreBuild = isUseGroMoreBuild;
            return this;
        }
        public Builder isScreenVertical(boolean isScreenVertical) {
            this.isScreenVertical = isScreenVertical;
            return this;
        }
        public Builder isPreloadVideo(boolean isPreloadVideo) {
            this.isPreloadVideo = isPreloadVideo;
            return this;
        }
        public Builder isMainProcess(boolean isMainProcess) {
            this.isMainProcess = isMainProcess;
            return this;
        }

        public Builder setAdConfigAssetsPath(String adConfigAssetsPath) {
            this.adConfigAssetsPath = adConfigAssetsPath;
            return this;
        }
        public Builder setApkChannel(String apkChannel) {
            this.apkChannel = apkChannel;
            return this;
        }
        public Builder setADVendorsOrder(IVendor[] vendors) {
            this.vendors = vendors;
            return this;
        }
        public Builder setADStrategy(ADStrategy strategy) {
            this.strategy = strategy;
            return this;
        }
        public Builder setDebugDeviceId(String id) {
            this.debugDeviceId = id;
            return this;
        }
        public Builder setMainActivityName(String className) {
            this.mainActivityName = className;
            return this;
        }
        public Builder setHelperBuilder(HelperBuilder helperBuilder) {
            this.helperBuilder = helperBuilder;
            return this;
        }

        /**
         * The Activity is stored on its own and is not used as the context.
         */
        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }
        public Builder with(Application application) {
            // This is the only place the context field is set, so without this call both
            // getContext and getApplication return null.
            this.context = application;
            this.application = application;
            return this;
        }
        public @Deprecated
        Builder setApkDefaultChannel(String apkDefChannel) {
            this.apkDefChannel = apkDefChannel;
            return this;
        }
    }
}
