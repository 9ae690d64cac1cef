/*
 * Ad formats, each mapped to a fixed string by getValue; the strings mix case, as in offerWall and
 * Interaction, so compare them exactly.
 */
package app.ads;

public enum AdType {

  BANNER("banner"),

  NATIVE("native"),

  VIDEO("video"),

  SPLASH("splash"),

  OFFER_WALL("offerWall"),

  INTERACTION("Interaction"),

  INTERACTION_DIALOG("InteractionDialog");

  private String value;

  AdType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
