/*
 * Assembles an AdConfig: SlotBuilder merges a default AdSource with channel-specific sources into
 * one AdSlot per platform, addSlot stores it by platform, and each set...Platforms call installs a
 * PlatformRotation for one ad format. At run time getSlotFor asks a rotation for its next
 * supported platform and looks up that platform's slot, whose next...Unit methods then cycle
 * through unit ids. The static supportedAdTypes list is shared by every config and read by every
 * rotation, so it must be set before nextPlatform runs. build refuses to return until the banner,
 * video and splash rotations and that list exist.
 */
package app.ads;

import android.text.TextUtils;

import app.lib.ads.model.AdSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each builder owns one AdConfig made in the constructor; the setters change it in place and build
 * hands back that same instance.
 */
public class AdBuilder {

  private AdConfig config;

  public static class AdConfig {

    /**
     * Static, so one list serves every AdConfig and every PlatformRotation; nextPlatform skips any
     * platform whose getValue string is not in it.
     */
    public static String[] supportedAdTypes;

    /**
     * At most one slot per platform; addSlot overwrites an earlier slot for the same platform.
     */
    public Map<AdPlatform, AdSlot> slotsByPlatform;

    //默认为自动切换点位的配置
    public boolean autoSwitch;

    /**
     * One rotation per ad format; build requires banner, video and splash, while native and offer
     * wall may stay null.
     */
    public PlatformRotation bannerSlots;
    public PlatformRotation videoSlots;
    public PlatformRotation splashSlots;
    public PlatformRotation offerWallSlots;
    public PlatformRotation nativeSlots;

    /**
     * Set only by setSplashPlatforms, which also makes it the splash rotation's start point.
     */
    public AdPlatform fallbackPlatform;

    public boolean debugMode;

    public String appKey;
    public String appName;

    public AdConfig() {
      slotsByPlatform = new HashMap<>();
      autoSwitch = true; //默认开启自动切换
    }

    public AdSlot getSlot(AdPlatform platform) {
      return slotsByPlatform.get(platform);
    }

    /**
     * Advances the rotation on every call, so repeated calls may give different slots. The result
     * is null when no supported platform is found or when the chosen platform was never given a
     * slot. A null rotation, such as an unset nativeSlots, throws NullPointerException.
     */
    public AdSlot getSlotFor(PlatformRotation rotation) {
        AdPlatform platform = rotation.nextPlatform();
        if (platform != null) {
            return slotsByPlatform.get(platform);
        } else {
          return null;
        }
    }
  }

  /**
   * Holds unit ids and texts for one platform; only SlotBuilder.build fills the private arrays,
   * and each index starts at -1 so the first next call returns element 0.
   */
  public static class AdSlot {

    public AdPlatform platform;

    public String placementId;

    private List<AdSource> sources;

    private AdSource defaultSource;

    private String channelName;

    //主唯一/多ID
    private int mainIndex = -1;
    private AdUnit[] mainUnits;

    private int bannerIndex = -1;
    private AdUnit[] bannerUnits;

    private int splashIndex = -1;
    private AdUnit[] splashUnits;

    private int nativeIndex = -1;
    private AdUnit[] nativeUnits;

    private int descriptionIndex = -1;
    private String[] descriptions;

    private int titleIndex = -1;
    private String[] titles;

    /**
     * Round-robin over mainUnits: with three units, successive calls use indexes 0, 1, 2, 0.
     * Returns null until build fills the array. The banner, splash and native variants below work
     * the same way on their own arrays and indexes.
     */
    public AdUnit nextMainUnit() {
      if(mainUnits == null) {
        return null;
      }
      this.mainIndex++;
      if (this.mainIndex <= 0 || this.mainIndex >= mainUnits.length) {
        this.mainIndex = 0;
      }
      return this.mainUnits[this.mainIndex];
    }

    public AdUnit nextBannerUnit() {
      if(bannerUnits == null) {
        return null;
      }
      this.bannerIndex++;
      if (this.bannerIndex <= 0 || this.bannerIndex >= bannerUnits.length) {
        this.bannerIndex = 0;
      }
      return this.bannerUnits[this.bannerIndex];
    }

    public AdUnit nextSplashUnit() {
      if(splashUnits == null) {
        return null;
      }
      this.splashIndex++;
      if (this.splashIndex <= 0 || this.splashIndex >= splashUnits.length) {
        this.splashIndex = 0;
      }
      return this.splashUnits[this.splashIndex];
    }

    public AdUnit nextNativeUnit() {
      if(nativeUnits == null) {
        return null;
      }
      this.nativeIndex++;
      if (this.nativeIndex <= 0 || this.nativeIndex >= nativeUnits.length) {
        this.nativeIndex = 0;
      }
      return this.nativeUnits[this.nativeIndex];
    }

    /**
     * Moves the splash rotation forward, so each call may give the next id; null when there is no
     * splash unit.
     */
    public String getSplashId() {
      AdUnit unit = nextSplashUnit();
      return unit != null ? unit.unitId : null;
    }

    //视频用主ID
    public String getVideoId() {
      // Shares mainIndex with nextMainUnit, so calls to either one move the same rotation.
      AdUnit unit = nextMainUnit();
      return unit != null ? unit.unitId : null;
    }

    // 服务端配置缺宽高时取的本地尺寸：不推进轮转，没有该单元时宽高为0
    public AdUnit getNativeBannerUnit() {
      return firstUnit(bannerUnits);
    }

    public AdUnit getDialogNativeUnit() {
      return firstUnit(nativeUnits);
    }

    public AdUnit getInteractionUnit() {
      return firstUnit(nativeUnits);
    }

    public AdUnit getInteractionDialogUnit() {
      return firstUnit(nativeUnits);
    }

    /**
     * Reads element 0 without moving any index; the three dialog and interaction getters above all
     * read nativeUnits through it. Each miss builds a new placeholder.
     */
    private static AdUnit firstUnit(AdUnit[] units) {
      return units != null && units.length > 0 ? units[0] : new AdUnit((String) null, 0, 0);
    }

    /**
     * Cycles descriptions the way the unit methods cycle units, but returns an empty string
     * instead of null while the array is unset; build stores a single entry, so afterwards each
     * call returns that entry.
     */
    public String nextDescription() {
      if(descriptions == null) {
        return "";
      }
      this.descriptionIndex++;
      if (this.descriptionIndex <= 0 || this.descriptionIndex >= descriptions.length) {
        this.descriptionIndex = 0;
      }
      return this.descriptions[this.descriptionIndex];
    }

    public String nextTitle() {
      if(titles == null) {
        return "";
      }
      this.titleIndex++;
      if (this.titleIndex <= 0 || this.titleIndex >= titles.length) {
        this.titleIndex = 0;
      }
      return this.titles[this.titleIndex];
    }
  }

  /**
   * Each constructor fills one of unitId or unitIds and leaves the other null; SlotBuilder.build
   * reads unitIds as a list to expand into single-id units.
   */
  public static class AdUnit {

    public String unitId;

    public String[] unitIds;

    public int width;

    public int height;

    public AdUnit(String unitId, int width, int height) {
      this.unitId = unitId;
      this.width = width;
      this.height = height;
    }

    public AdUnit(String[] unitIds, int width, int height) {
      this.unitIds = unitIds;
      this.width = width;
      this.height = height;
    }
  }

  /**
   * Creates the AdSlot up front with an empty source list; the setters write into it, and build
   * derives the unit arrays from the sources.
   */
  public static class SlotBuilder {

    private AdSlot slot;

    public SlotBuilder(AdPlatform platform) {
      slot = new AdSlot();
      slot.platform = platform;
      slot.sources = new ArrayList<>();
    }

    public SlotBuilder setPlacementId(String placementId) {
      slot.placementId = placementId;
      return this;
    }

    public SlotBuilder setChannelName(String channelName) {
      slot.channelName = channelName;
      return this;
    }

    public SlotBuilder setDefaultSource(AdSource source) {
      slot.defaultSource = source;
      return this;
    }

    public SlotBuilder addSource(AdSource source) {
      slot.sources.add(source);
      return this;
    }



    /**
     * Without a default source the slot comes back with every unit, title and description array
     * null, so its next methods return null or empty strings. Otherwise a channel name is
     * required, and the first added source whose trimmed channel name equals it is chosen, with
     * the default used if none matches.
     */
    public AdSlot build() {
      if(slot.defaultSource == null) {
          return slot;
      }
        if (TextUtils.isEmpty(slot.channelName)) {
            throw new RuntimeException("请设置渠道信息");
        }
        AdSource source = null;
        for (int i = 0; slot.sources != null && i < slot.sources.size(); i++) {
            if (slot.sources.get(i).getChannelName().trim().equals(slot.channelName.trim())) {
                source = slot.sources.get(i);
                break;
            }
        }

      if(source == null) {
        source = slot.defaultSource;
      }

        // The id list comes from the chosen source if it has one, otherwise from the default. A
        // list expands into one AdUnit per id, all the same size: the chosen source's size if its
        // unitId is non-empty, else the default's. Example: chosen source has unitIds [a, b] and
        // an empty unitId, and the default is 640x100, so mainUnits becomes a and b, both 640x100.
        AdUnit slotSource = source.getMainUnit().unitIds != null ? source.getMainUnit() : slot.defaultSource.getMainUnit();
        if (slotSource.unitIds != null) {
            slot.mainUnits = new AdUnit[slotSource.unitIds.length];
            int wid = !TextUtils.isEmpty(source.getMainUnit().unitId) ? source.getMainUnit().width : slot.defaultSource.getMainUnit().width;
            int hei = !TextUtils.isEmpty(source.getMainUnit().unitId) ? source.getMainUnit().height : slot.defaultSource.getMainUnit().height;
            for (int i = 0; i < slotSource.unitIds.length; i++) {
                String unitId = slotSource.unitIds[i];
                slot.mainUnits[i] = new AdUnit(unitId, wid, hei);
            }
        } else {
            // With no id list on either source, mainUnits holds one unit: the chosen source's main
            // unit if its unitId is non-empty, else the default's.
            AdUnit sourceUnit = source.getMainUnit();
            AdUnit unit = slot.defaultSource.getMainUnit();
            if (!TextUtils.isEmpty(sourceUnit.unitId)) {
                unit = sourceUnit;
            }
            slot.mainUnits = new AdUnit[]{unit};
        }

      // Banner, native and splash each get one unit with the same preference when either source
      // defines it; when neither does, the array stays null and the matching next method returns
      // null.
      if(source.getBannerUnit() != null || slot.defaultSource.getBannerUnit() != null) {
        AdUnit sourceUnit = source.getBannerUnit();
        AdUnit unit = slot.defaultSource.getBannerUnit();
        if (sourceUnit != null && !TextUtils.isEmpty(sourceUnit.unitId)) {
          unit = sourceUnit;
        }
        slot.bannerUnits = new AdUnit[]{unit};
      }

      if(source.getNativeUnit() != null || slot.defaultSource.getNativeUnit() != null) {
        AdUnit sourceUnit = source.getNativeUnit();
        AdUnit unit = slot.defaultSource.getNativeUnit();
        if (sourceUnit != null && !TextUtils.isEmpty(sourceUnit.unitId)) {
          unit = sourceUnit;
        }
        slot.nativeUnits = new AdUnit[]{unit};
      }

      if(source.getSplashUnit() != null || slot.defaultSource.getSplashUnit() != null) {
        AdUnit sourceUnit = source.getSplashUnit();
        AdUnit unit = slot.defaultSource.getSplashUnit();
        if (sourceUnit != null && !TextUtils.isEmpty(sourceUnit.unitId)) {
          unit = sourceUnit;
        }
        slot.splashUnits = new AdUnit[]{unit};
      }

      // Titles and descriptions take the chosen source's text when it is non-empty, else the
      // default's, each stored as a one-element array.
      String sourceText = source.getTitle();
      String text = slot.defaultSource.getTitle();
      if (!TextUtils.isEmpty(sourceText)) {
        text = sourceText;
      }
      slot.titles = new String[]{text};

      sourceText = source.getDescription();
      text = slot.defaultSource.getDescription();
      if (!TextUtils.isEmpty(sourceText)) {
        text = sourceText;
      }
      slot.descriptions = new String[]{text};

      return slot;
    }
  }

  public AdBuilder() {
    config = new AdConfig();
  }

  public AdBuilder setDebugMode(boolean debug) {
    config.debugMode = debug;
    return this;
  }

  public AdBuilder setAppKey(String appKey) {
      config.appKey = appKey;
      return this;
  }

  public AdBuilder setAppName(String name) {
    config.appName = name;
    return this;
  }

  /**
   * Builds the slot right away, so a missing channel name throws RuntimeException from this call.
   */
  public AdBuilder addSlot(SlotBuilder builder) {
    AdSlot slot = builder.build();
    config.slotsByPlatform.put(slot.platform, slot);
    return this;
  }

  //横幅
    public AdBuilder setBannerPlatforms(AdPlatform[] platform) {
        setBannerWithFallback(platform, null);
        return this;
    }
    /**
     * The rotation starts at index 0. When startAt is given, it starts just after that platform
     * instead, wrapping to the first entry when startAt is last. The video, native and offer wall
     * setters follow the same pattern.
     */
    public AdBuilder setBannerWithFallback(AdPlatform[] platform, AdPlatform startAt) {
        config.bannerSlots = new PlatformRotation(platform, 0);
        if(startAt != null) {
            config.bannerSlots.setStartAt(startAt);
        }
        return this;
    }

    //视频
    public AdBuilder setVideoPlatforms(AdPlatform[] platform) {
        setVideoWithFallback(platform, null);
        return this;
    }
    public AdBuilder setVideoWithFallback(AdPlatform[] platform, AdPlatform startAt) {
        config.videoSlots = new PlatformRotation(platform, 0);
        if(startAt != null) {
            config.videoSlots.setStartAt(startAt);
        }
        return this;
    }

    public AdBuilder setNativePlatforms(AdPlatform[] platform) {
        setNativeWithFallback(platform, null);
        return this;
    }
    public AdBuilder setNativeWithFallback(AdPlatform[] platform, AdPlatform startAt) {
        config.nativeSlots = new PlatformRotation(platform, 0);
        if(startAt != null) {
            config.nativeSlots.setStartAt(startAt);
        }
        return this;
    }

    //开屏
    public AdBuilder setSplashPlatforms(AdPlatform[] platform, AdPlatform fallback) {
        config.fallbackPlatform = fallback;
        config.splashSlots = new PlatformRotation(platform, 0);
        if(fallback != null) {
            config.splashSlots.setStartAt(fallback);
        }
        return this;
    }

    public AdBuilder setOfferWallPlatforms(AdPlatform[] platform) {
        setOfferWallWithFallback(platform, null);
        return this;
    }
    public AdBuilder setOfferWallWithFallback(AdPlatform[] platform, AdPlatform startAt) {
        config.offerWallSlots = new PlatformRotation(platform, 0);
        if(startAt != null) {
            config.offerWallSlots.setStartAt(startAt);
        }
        return this;
    }

  /**
   * Writes the static list, so it affects every AdConfig, including ones already built.
   */
  public AdBuilder setSupportedAdTypes(String[] supportAdTypes) {
      AdConfig.supportedAdTypes = supportAdTypes;
      return this;
  }

  public AdBuilder setAutoSwitch(boolean autoSwitch) {
    config.autoSwitch = autoSwitch;
    return this;
  }

  /**
   * Returns the builder's own config, not a copy, so later setter calls still change it; native
   * and offer wall rotations are optional.
   */
  public AdConfig build() throws Exception {
      if (config.bannerSlots == null) {
          throw new Exception("请设置banner广告的调用顺序");
      }
      if (config.videoSlots == null) {
          throw new Exception("请设置video广告的调用顺序");
      }
      if (config.splashSlots == null) {
          throw new Exception("请设置splash广告的调用顺序");
      }
      if(AdConfig.supportedAdTypes == null) {
          throw new Exception("请在初始化的时候调用 setSupportAdTypes 方法");
      }
      return config;
  }



    //广告平台轮转类
    public static class PlatformRotation {
        private AdPlatform[] platforms;
        private int platformIndex;

        public PlatformRotation(AdPlatform[] platforms, int startIndex) {
            this.platforms = platforms;
            this.platformIndex = startIndex;
        }

        /**
         * Each call tries every entry at most once, starting at platformIndex and wrapping, and
         * returns the first whose value is in supportedAdTypes, leaving the index just past it.
         * Example: platforms [CSJ, GDT, TOPON], supported {gdt, topon}, index 0. CSJ is skipped
         * and GDT returned with index 2; the next call returns TOPON; the one after wraps, skips
         * CSJ and returns GDT again.
         */
        public AdPlatform nextPlatform() {
            if(platforms == null || platforms.length == 0) {
                return null;
            }
            // 跳过不支持的平台，最多轮转一圈
            for (int tries = 0; tries < platforms.length; tries++) {
                // Wrapping happens here rather than after the increment, which also pulls back an
                // index that rotate pushed past the end.
                if (platformIndex < 0 || platformIndex >= platforms.length) {
                    platformIndex = 0;
                }
                AdPlatform value = platforms[platformIndex];
                platformIndex++;

                boolean isSupport = false;
                for(String str:AdConfig.supportedAdTypes){
                    if(str.equals(value.getValue())){
                        isSupport = true;
                        break;
                    }
                }
                if(isSupport){
                    return value;
                }
            }
            return null;
        }

        public int platformCount() {
          return platforms != null ? platforms.length : 0;
        }

        //从指定广告平台的下一个开始轮转
        public void setStartAt(AdPlatform platform) {
            // A platform that is not in the list leaves the rotation at index 0, and matches
            // compare getValue strings. Example: [CSJ, GDT] with GDT wraps to 0, so CSJ comes
            // next.
            this.platformIndex = 0;
            if(platforms != null) {
                for(int i = 0; i < platforms.length; i++) {
                    if ((platforms[i].getValue()).equals(platform.getValue())) {
                        this.platformIndex = i + 1;
                        if(this.platformIndex >= platforms.length) {
                            this.platformIndex = 0;
                        }
                        break;
                    }
                }
            }
        }

        //跳过当前平台
        public void rotate() {
            // May move past the end; nextPlatform wraps it to 0 on its next call.
            this.platformIndex++;
        }

        public void reset() {
            this.platformIndex = 0;
        }
    }
}
