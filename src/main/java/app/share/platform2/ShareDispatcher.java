package app.share.platform2;

import android.app.Activity;
import android.content.Intent;

import app.share.ShareClient;
import app.share.platform.Platform2;

public class ShareDispatcher {

  /**
   * Holds the handler from the last createHandler call, so activity results and the platform's
   * callbacks reach the instance that started the request. The static methods below do nothing
   * until createHandler has run once.
   */
  private static SharePlatform handler;

  /**
   * Returns null for any platform not listed in the switch.
   */
  public static ShareClient createHandler(Platform2 platform, Activity activity) {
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

    ShareDispatcher.handler = handler;
    return handler;
  }

  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (null == handler) {
      return;
    }
    handler.onActivityResult(requestCode, resultCode, data);
  }

  public static void release(Activity activity) {
    if (null == handler) {
      return;
    }
    handler.release();
    handler = null;
  }
}
