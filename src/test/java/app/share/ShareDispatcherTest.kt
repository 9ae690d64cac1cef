/*
 * Drives ShareDispatcher handlers inside a Robolectric activity. QQ share and QQ login each start
 * an activity for result, which the test answers through ShareDispatcher.onActivityResult. The
 * Alipay pay call answers on its own. All results land in one shared field through a single
 * callback.
 */
package app.share

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import app.share.platform.Platform2
import app.share.platform.PlatformConfig
import app.share.platform2.ShareDispatcher
import com.soldalin.socialshare.model.PayParams
import com.soldalin.socialshare.model.ShareEntityBuilder
import com.soldalin.socialshare.model.ShareType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Share handlers through ShareDispatcher with the QQ and Alipay stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ShareDispatcherTest {

    private lateinit var activity: Activity
    private var result: Pair<Boolean, String?>? = null
    /**
     * Records the ok flag together with the options' title, so each test compares a single Pair.
     */
    private val callback = ShareCallback { ok, options -> result = ok to options.title }

    @Before
    fun setUp() {
        // The QQ app id is registered and a package with QQ's name is installed before each test,
        // so the handler finds QQ present and starts it.
        PlatformConfig.register(Platform2.QQ, PlatformConfig().setAppId("1101234567"))
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun qqShareReportsSuccessToTheHandlerThatStartedIt() {
        val entity = ShareEntityBuilder().withType(ShareType.WEB).withTitle("桌宠").withUrl("https://web.studio.example/p/1").entity
        ShareDispatcher.createHandler(Platform2.QQ, activity).share(entity, Platform2.ShareScene.QQ_FRIEND, callback)

        val qq = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.tencent.mobileqq", qq.intent.component!!.packageName)
        // Passing back the same request code routes the result to the handler that started the
        // share.
        ShareDispatcher.onActivityResult(activity, qq.requestCode, Activity.RESULT_OK, null)
        assertEquals(true to "分享成功", result)
    }

    @Test
    fun qqLoginGivesOpenIdAndToken() {
        var options: com.soldalin.socialshare.model.ShareOptions? = null
        ShareDispatcher.createHandler(Platform2.QQ, activity).login { ok, o -> if (ok) options = o }
        val qq = shadowOf(activity).nextStartedActivityForResult
        ShareDispatcher.onActivityResult(activity, qq.requestCode, Activity.RESULT_OK, null)
        // After an OK result the test checks only that url and placeholder are present.
        assertNotNull(options!!.url)
        assertNotNull(options!!.placeholder)
    }

    @Test
    fun alipayAnswersUnpaid() {
        val params = PayParams().apply { orderInfo = "app_id=2021000000000000&biz_content=%7B%7D" }
        ShareDispatcher.createHandler(Platform2.ALI, activity).pay(Platform2.ShareScene.PAY_ALI, params, callback)
        // The pay result arrives asynchronously. The loop waits up to 100 rounds of 10 ms, idling
        // the main looper each time, and stops as soon as the callback fires.
        for (i in 0 until 100) {
            if (result != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(false to "支付失败", result)
    }
}
