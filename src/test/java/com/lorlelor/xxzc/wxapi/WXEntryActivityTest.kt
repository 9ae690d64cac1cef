/*
 * Installs WeChat on the device with a signing certificate, then lets WXEntryActivity or
 * WXPayEntryActivity receive a reply built by the SDK's own MMessageActV2. Each test checks the
 * single LoginEvent or PayEvent that reaches the default EventBus. Login tests first start the
 * entry activity for login and take its request to WeChat off the queue; the pay test sends its
 * reply alone.
 */
package com.lorlelor.xxzc.wxapi

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import app.share.platform.Platform2
import app.share.platform.PlatformConfig
import com.soldalin.android.model.event.LoginEvent
import com.soldalin.android.model.event.PayEvent
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * WeChat answers through WXEntryActivity / WXPayEntryActivity. The test plays the WeChat app from outside: it is
 * "installed" with its certificate, and its answer is the intent the SDK's MMessageActV2 builds, sent back to the app.
 */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    /**
     * A getter, so each use reads the application of the currently running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val events = ArrayList<Any>()

    @Subscribe fun onLogin(e: LoginEvent) { events.add(e) }
    @Subscribe fun onPay(e: PayEvent) { events.add(e) }

    @Before
    fun setUp() {
        // ARouter finds no routes on the JVM (no dex): hand it its own group, which holds the @Autowired service
        ARouter.getInstance().addRouteGroup(Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$arouter")
            .getDeclaredConstructor().newInstance() as IRouteGroup)
        // This is the same app id that answer() puts in the reply's content.
        PlatformConfig.register(Platform2.WEIXIN, PlatformConfig().setAppId("wx5f6e7d8c9b0a1234").setScope("snsapi_userinfo"))
        // Installing the package with WECHAT_CERT as its only signature is what lets the SDK treat
        // WeChat as present.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(WECHAT_CERT))
        })
        // Registers this instance with the default bus. tearDown unregisters it, because the
        // default bus is process-wide and would otherwise keep earlier test instances.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /** The intent WeChat sends back to [target] carrying [resp], as the SDK delivers it. */
    private fun answer(target: Class<*>, resp: BaseResp): Intent {
        // The response writes its fields into the bundle, the form the SDK reads back on the app
        // side.
        val bundle = Bundle().also { resp.toBundle(it) }
        // Under Robolectric, send records the started activity instead of launching it, and the
        // return line picks that intent up. The target is this app's own package and the given
        // entry class.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = target.name
            content = "weixin://sendresp?appid=wx5f6e7d8c9b0a1234"
            launchMode = 1
            this.bundle = bundle
        })
        // WeChat marks its answers with its token, which the SDK checks first
        return shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    }

    /**
     * Starts WXEntryActivity with the login bundle and gives its asynchronous work about half a
     * second of sleeps and looper idles. It then checks that an activity was started in WeChat's
     * package. Taking that request off the started-activity queue is also what lets answer() read
     * the reply intent next.
     */
    private fun login() {
        val start = Intent(app, WXEntryActivity::class.java)
            .putExtras(WXEntryActivity.createBundle(Platform2.WEIXIN.label, "WeChatLoginActivity"))
        Robolectric.buildActivity(WXEntryActivity::class.java, start).setup()
        for (i in 0 until 50) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component!!.packageName)
    }

    @Test
    fun weChatAnswerPostsLoginEventWithTheCode() {
        login()
        // On success, the code the reply carries comes back as the event's mParams.url, tagged
        // with the WEIXIN platform. events.single() also fails if a second event was posted.
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "0a1B2c3D4e"; state = "none" }
        Robolectric.buildActivity(WXEntryActivity::class.java, answer(WXEntryActivity::class.java, resp)).setup()

        val event = events.single() as LoginEvent
        assertTrue(event.isLoginSuccess)
        assertEquals("0a1B2c3D4e", event.mParams.url)
        assertEquals(Platform2.WEIXIN, event.platform)
    }

    @Test
    fun weChatErrorAnswerPostsFailedLoginEvent() {
        login()
        // A cancelled reply still yields exactly one LoginEvent, marked failed and titled 取消登录.
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; state = "none" }
        Robolectric.buildActivity(WXEntryActivity::class.java, answer(WXEntryActivity::class.java, resp)).setup()

        val event = events.single() as LoginEvent
        assertFalse(event.isLoginSuccess)
        assertEquals("取消登录", event.mParams.title)
    }

    @Test
    fun payAnswerPostsPayEvent() {
        // Pay replies go to WXPayEntryActivity with no login first, and the cancel code passes
        // through unchanged as the event's errCode.
        val resp = PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; prepayId = "wx0123456789abcd" }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, answer(WXPayEntryActivity::class.java, resp)).setup()

        val event = events.single() as PayEvent
        assertFalse(event.isSuccess)
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, event.errCode)
    }

    /**
     * Holds the certificate string that setUp sets as the installed package's signature.
     */
    private companion object {
        /** WeChat's signing certificate, which the SDK checks before it talks to the app. */
        const val WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }
}
