/*
 * Base for the platform handlers. Every ShareClient operation declared here is a no-op, as is the
 * package-private onActivityResult hook that ShareDispatcher forwards to, so a subclass such as
 * AlipayHandler overrides only what its platform handles.
 */
package app.share.platform2;

import android.content.Intent;

import app.share.ShareCallback;
import app.share.ShareClient;
import app.share.platform.Platform2;

import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;

public abstract class SharePlatform implements ShareClient {

  @Override
  public void authorize(String appId, String topicId, ShareCallback callback) {}

  void onActivityResult(int requestCode, int resultCode, Intent data) {}

  @Override
  public void launchMiniProgram(MiniProgram miniProgram, ShareCallback callback) {

  }

  @Override
  public void followOfficialAccount(String toUserName, String extMsg, ShareCallback callback) {}

  @Override
  public void pay(Platform2.ShareScene scene, PayParams params, ShareCallback callback) {

  }
}
