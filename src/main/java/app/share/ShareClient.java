/*
 * Contract for a client that performs third-party login, authorization, sharing, mini-program
 * launch, account follow and payment. Each of these reports its outcome through a ShareCallback
 * rather than a return value. Sharing and payment name their target through a
 * Platform2.ShareScene. release ends the client.
 */
package app.share;

import app.share.platform.Platform2;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;

public interface ShareClient {
    /**
     * 登陆
     */
    void authorize(final String authorizeUrl, final String authInfo, final ShareCallback callback);

    /**
     * 第三方登录
     */
    void login(final ShareCallback callback);

    /**
     *  分享到指定平台
     * @param entity    分享实体
     * @param scene     分享场景
     * @param callback  回调
     */
    void share(ShareEntity entity, Platform2.ShareScene scene, final ShareCallback callback);

    /**
     * 分享微信小程序
     * @param miniProgram（详情参考MiniProgram）
     */
    void launchMiniProgram(MiniProgram miniProgram, final ShareCallback callback);

    /**
     * 关注公众号
     */
    void followOfficialAccount(String toUserName, String extMsg, final ShareCallback callback);

    /**
     * 支付
     * @param params    支付参数（详情参考PayParams）
     */
    void pay(Platform2.ShareScene platForm, PayParams params, final ShareCallback callback);

    /**
     * This is the only operation declared without a callback; the other six all take a
     * ShareCallback.
     */
    void release();
}
