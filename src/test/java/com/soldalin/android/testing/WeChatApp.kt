package com.soldalin.android.testing

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Host part: the WeChat app (sign-in, billing and share host), which does not exist here. It is "installed" with its
 * certificate and SDK level; the app's requests are the intents started into its package, and its answer is the
 * intent the SDK's MMessageActV2 builds for the app's entry activity.
 */
object WeChatApp {
    private val app get() = RuntimeEnvironment.getApplication()

    fun install() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            // The SDK compares this signature with the one it expects before it sends anything to
            // WeChat.
            signatures = arrayOf(Signature(CERT))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply {
                    // The SDK reads these meta-data keys from the installed package.
                    putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000)
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity")
                }
            }
        })
    }

    /** The next request the app sent to WeChat. */
    fun request(): Intent = AppStart.startedToPackage("com.tencent.mm")

    /** WeChat's answer [resp] to the app's [target] entry activity, as the SDK delivers it. */
    fun answer(target: Class<*>, resp: BaseResp): Intent {
        // send starts the entry activity through the app context, where started(target) picks it
        // up.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = target.name
            // Carries the app's own WeChat app id, the one its requests use.
            content = "weixin://sendresp?appid=" + com.soldalin.android.app.AppConstants.wechatAppId
            launchMode = 1
            // resp writes its fields into the bundle the way WeChat's answer carries them.
            bundle = Bundle().also { resp.toBundle(it) }
        })
        // WeChat marks its answers with its token, which the SDK checks first
        return AppStart.started(target).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    }

    /** WeChat's signing certificate, which the SDK checks before it talks to WeChat. */
    private const val CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
}
