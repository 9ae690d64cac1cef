/*
 * Collects the settings for the helper features: app name, game id, an overseas-app flag, an
 * optional secret key, extra key/value data and three enable flags. Instances come only from
 * create(), and each setter returns this so calls can be chained. The fields are read back through
 * plain getters, except the extra data, which is created on first read.
 */
package com.norrovex.adbase.builder;

import java.util.HashMap;

public class HelperBuilder {

    private String appName;
    private String secretKey;
    private String gameId;
    private boolean helperEnable;
    private boolean aliLogEnable;
    private boolean submitTaskEnable;
    private HashMap<String, String> extraData;

    private boolean isHwApp; //是否是海外APP

    public static HelperBuilder create(boolean isHwApp, String appName, String gameId) {
        return new HelperBuilder(isHwApp, appName, gameId);
    }

    private HelperBuilder(boolean isHwApp, String appName, String gameId) {
        // All three feature flags start enabled, and callers must turn them off explicitly.
        this.helperEnable = true;
        this.aliLogEnable = true;
        this.submitTaskEnable = true;
        this.isHwApp = isHwApp;
        this.appName = appName;
        this.gameId = gameId;
    }

    public HelperBuilder setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }
    public HelperBuilder withExtraData(HashMap<String, String> extraData) {
        this.extraData = extraData;
        return this;
    }
    public HelperBuilder enableHelper(boolean helperEnable) {
        this.helperEnable = helperEnable;
        return this;
    }
    /**
     * Ignores its argument and changes nothing, so existing call chains still compile.
     */
    @Deprecated
    public HelperBuilder enableGuiYin(boolean guiYinEnable) {
        return this;
    }
    public HelperBuilder enableAliLog(boolean aliLogEnable) {
        this.aliLogEnable = aliLogEnable;
        return this;
    }
    public HelperBuilder enableSubmitTask(boolean submitTaskEnable) {
        this.submitTaskEnable = submitTaskEnable;
        return this;
    }

    public boolean isHwApp() {
        return isHwApp;
    }
    public String getAppName() {
        return appName;
    }
    public HashMap<String, String> getExtraData() {
        // Replaces null with an empty map and stores it on first read. Entries a caller adds to
        // the returned map therefore persist on this object.
        if (extraData == null) {
            extraData = new HashMap<>();
        }
        return extraData;
    }
    public String getGameId() {
        return gameId;
    }
    public String getSecretKey() {
        return secretKey;
    }
    public boolean isAliLogEnable() {
        return aliLogEnable;
    }
    public boolean isHelperEnable() {
        return helperEnable;
    }
    public boolean isSubmitTaskEnable() {
        return submitTaskEnable;
    }
}
