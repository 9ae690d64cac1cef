/*
 * Ad networks, each tagged with a lowercase string that getValue returns; PlatformRotation matches
 * these strings against AdConfig.supportedAdTypes, and fromValue maps text back to a constant.
 */
package app.ads;

public enum AdPlatform {

  NULL("null"),

  TOPON("topon"),

  CSJ("csj"),

  GDT("gdt"),

  VIVO("vivo"),

  OPPO("oppo"),

  ADMOB("admob"),

  FACEBOOK("facebook"),

  SHAREIT("shareit"),
  BJX("bjx"),

  KUAISHOU("kuaishou"),

  IRON("iron");

  private String value;

  AdPlatform(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Checks eleven constants in a fixed order, ignoring case, so both GDT and gdt give GDT. Any
   * other text, including NULL's own value, gives null, and so does a null argument, since
   * equalsIgnoreCase is false for it.
   */
  public static AdPlatform fromValue(String name) {
    AdPlatform result = CSJ;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = GDT;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = OPPO;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = VIVO;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = ADMOB;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = FACEBOOK;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = TOPON;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = SHAREIT;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = BJX;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = KUAISHOU;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    result = IRON;
    if(result.getValue().equalsIgnoreCase(name)) {
      return result;
    }
    return null;
  }
}
