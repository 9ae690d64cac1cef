package app.share.platform;

import java.util.EnumMap;

public class PlatformConfig {
    /**
     * One static registry per process, keyed by platform; register must run before forPlatform is
     * used or lookups return null.
     */
    private static EnumMap<Platform2, PlatformConfig> configs = new EnumMap<>(Platform2.class);
    private String appId;
    private String appSecret;
    private String redirectUrl;
    private String scope;

    /**
     * Registering the same platform twice replaces the earlier config.
     */
    public static void register(Platform2 paramPlatform2, PlatformConfig paramPlatformConfig)
    {
        configs.put(paramPlatform2, paramPlatformConfig);
    }

    /**
     * Returns null for any platform that was never registered.
     */
    public static PlatformConfig forPlatform(Platform2 paramPlatform2) {
        return configs.get(paramPlatform2);
    }

    /**
     * Setters return this so a config can be built in one chained expression before registering.
     */
    public PlatformConfig setAppId(String paramString)
    {
        this.appId = paramString;
        return this;
    }

    public PlatformConfig setAppSecret(String paramString)
    {
        this.appSecret = paramString;
        return this;
    }

    public PlatformConfig setRedirectUrl(String paramString)
    {
        this.redirectUrl = paramString;
        return this;
    }

    public PlatformConfig setScope(String paramString)
    {
        this.scope = paramString;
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
