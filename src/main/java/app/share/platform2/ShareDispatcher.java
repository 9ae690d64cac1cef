package app.share.platform2;

import android.app.Activity;
import android.content.Intent;

import app.share.ShareClient;
import app.share.platform.Platform2;

public class ShareDispatcher {

  /**
   * Holds the platform from the last createHandler call. The static methods below do nothing until
   * createHandler has run once.
   */
  private static Platform2 platform;

  /**
   * Returns null for any platform not listed in the switch.
   */
  public static ShareClient createHandler(Platform2 platform, Activity activity) {
    ShareDispatcher.platform = platform;
    SharePlatform handler = null;
    switch (platform) {
      case WEIXIN:
        handler = new WeChatPlatform(activity);
        break;
      case QQ:
        handler = new QqShareHandler(activity);
        break;
      case SINA:
        handler = WeiboPlatform.getInstance(activity);
        break;
      case ALI:
        handler = new AlipayHandler(activity);
        break;
    }

    return handler;
  }

  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (null == platform) {
      return;
    }
    // A new handler is built for the remembered platform on each call.
    SharePlatform handler = (SharePlatform) ShareDispatcher.createHandler(platform, activity);
    handler.onActivityResult(requestCode, resultCode, data);
  }

  public static void release2(Activity activity) {
    if (null == platform) {
      return;
    }
    SharePlatform handler = (SharePlatform) ShareDispatcher.createHandler(platform, activity);
    handler.release();
  }
}
