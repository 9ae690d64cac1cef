/*
 * Holds a platform's app id, secret, redirect URL and scope, with one registered instance per
 * Platform2 in a static map shared by the whole process. Callers build a config with the chaining
 * setters, register it under a platform, and later fetch it with forPlatform.
 */
package app.share.platform;

import java.util.EnumMap;

public class PlatformConfig {
    /**
     * There is one slot per Platform2, and a slot is filled only after register is called for it.
     */
    private static EnumMap<Platform2, PlatformConfig> configs = new EnumMap<>(Platform2.class);
    private String appId;
    private String appSecret;
    private String redirectUrl;
    private String scope;

    public static void register(Platform2 platform, PlatformConfig config)
    {
        // This replaces any earlier config for the same platform. The instance is stored by
        // reference, so later setter calls on it change what forPlatform returns. A null platform
        // key makes EnumMap throw NullPointerException.
        configs.put(platform, config);
    }

    public static PlatformConfig forPlatform(Platform2 platform) {
        // Returns null for a platform that was never registered.
        return configs.get(platform);
    }

    /**
     * Returns this so setters can be chained, for example new
     * PlatformConfig().setAppId(id).setScope(s).
     */
    public PlatformConfig setAppId(String appId)
    {
        this.appId = appId;
        return this;
    }

    public PlatformConfig setAppSecret(String appSecret)
    {
        this.appSecret = appSecret;
        return this;
    }

    public PlatformConfig setRedirectUrl(String redirectUrl)
    {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public PlatformConfig setScope(String scope)
    {
        this.scope = scope;
        return this;
    }

    public String getAppId()
    {
        return this.appId;
    }

    public String getAppSecret()
    {
        return this.appSecret;
    }

    public String getRedirectUrl()
    {
        return this.redirectUrl;
    }

    public String getScope()
    {
        return this.scope;
    }
}
