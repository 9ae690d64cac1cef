/*
 * Describes one channel's ad units. The channel name and main unit are fixed at construction. The
 * banner, native and splash units are optional and set through setters that return this, so calls
 * chain.
 */
package app.lib.ads.model;

import app.ads.AdBuilder;

/**
 * 一个渠道的广告位来源：主（视频）、横幅、原生、开屏单元和文案。AdBuilder.SlotBuilder 按渠道名挑选。
 */
public class AdSource {

  private final String channelName;
  private final AdBuilder.AdUnit mainUnit;
  /**
   * Stays null until its setter runs; each getter returns whatever was last set, including null.
   */
  private AdBuilder.AdUnit bannerUnit;
  private AdBuilder.AdUnit nativeUnit;
  private AdBuilder.AdUnit splashUnit;
  private String title;
  private String description;

  /**
   * Neither argument is checked for null.
   */
  public AdSource(String channelName, AdBuilder.AdUnit mainUnit) {
    this.channelName = channelName;
    this.mainUnit = mainUnit;
  }

  public AdSource setBannerUnit(AdBuilder.AdUnit unit) {
    this.bannerUnit = unit;
    return this;
  }

  public AdSource setNativeUnit(AdBuilder.AdUnit unit) {
    this.nativeUnit = unit;
    return this;
  }

  public AdSource setSplashUnit(AdBuilder.AdUnit unit) {
    this.splashUnit = unit;
    return this;
  }

  public String getChannelName() {
    return channelName;
  }

  public AdBuilder.AdUnit getMainUnit() {
    return mainUnit;
  }

  public AdBuilder.AdUnit getBannerUnit() {
    return bannerUnit;
  }

  public AdBuilder.AdUnit getNativeUnit() {
    return nativeUnit;
  }

  public AdBuilder.AdUnit getSplashUnit() {
    return splashUnit;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }
}
