/*
 * Covers, end to end in the launched app, WeChat login, account registration and login, a WeChat
 * Pay VIP purchase, the Me-tab ad and sharing through WeChat. The server is started once for the
 * whole class, so accounts and orders made by one test stay on it. Before each test the route
 * tables and the WeChat package are installed, and after it the app process ends. WeChatApp plays
 * WeChat's side: a test reads the request intent the app started into WeChat's package, then gives
 * the entry activity an answer intent built by the SDK.
 */
package com.soldalin.android.ui.login

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import com.lorlelor.xxzc.R
import com.lorlelor.xxzc.wxapi.WXEntryActivity
import com.lorlelor.xxzc.wxapi.WXPayEntryActivity
import com.soldalin.android.pet.UserSession
import com.soldalin.android.testing.AppStart
import com.soldalin.android.testing.RouteTables
import com.soldalin.android.testing.Screen
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.testing.WeChatApp
import com.soldalin.android.ui.MainActivity
import com.soldalin.android.ui.home.PetDetailActivity
import com.soldalin.android.ui.home.VipActivity
import com.soldalin.android.model.event.ShareSuccessEvent
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.soldalin.socialshare.model.PayParams
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * Jobs 11 and 12 from the app's start: WeChat login from the Me tab, and a VIP purchase through WeChat Pay.
 * The test plays the WeChat app from outside (WeChatApp); the stand-in server answers.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeChatJobsTest {

    companion object {
        /**
         * Shared by all tests: it starts before the first test and stops after the last.
         */
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun setUp() {
        // Both installs run before each test starts the app.
        RouteTables.install()
        WeChatApp.install()
    }

    @After
    fun tearDown() = AppStart.endProcess()

    /** Me tab as a guest: tapping the avatar asks to log in. */
    private fun openLogin(main: MainActivity): WeChatLoginActivity {
        // Switches the home screen to the Me tab. As a guest, the avatar click leads to
        // WeChatLoginActivity, which open returns.
        AppStart.toMe(main)
        main.findViewById<View>(R.id.civ_avatar).performClick()
        return AppStart.open(WeChatLoginActivity::class.java)
    }

    /** WeChat login: the request goes to WeChat, whose [resp] comes back to the entry activity. */
    private fun weChatAnswers(login: WeChatLoginActivity, resp: BaseResp) {
        login.findViewById<View>(R.id.btn_wechat_login).performClick()
        // The entry activity is built from the intent the app started, so it is alive before the
        // answer arrives. The command-type check confirms that the request sent to WeChat was an
        // auth request.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, AppStart.started(WXEntryActivity::class.java)).setup()
        assertEquals(SendAuth.Req().type, WeChatApp.request().getIntExtra("_wxapi_command_type", -1))
        // The answer reaches the running entry activity as a new intent. If it finished while
        // handling it, the activity is taken through pause, stop and destroy.
        entry.newIntent(WeChatApp.answer(WXEntryActivity::class.java, resp))
        if (entry.get().isFinishing) entry.pause().stop().destroy()
    }

    private fun logIn(main: MainActivity) {
        val login = openLogin(main)
        // Ticks the consent box first. Without it, the login button only shows a prompt, as the
        // refusal test checks.
        login.findViewById<CheckBox>(R.id.cb_agree).performClick()
        // nanoTime makes the code differ on every call, so repeated logins against the shared
        // server never reuse a code.
        weChatAnswers(login, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-" + System.nanoTime(); state = "none" })
        // Login counts as done once the server's answer has been handled and the login screen
        // finishes.
        StubBackend.await { login.isFinishing }
    }

    @Test
    fun weChatLoginLogsTheUserInAndMeShowsThem() {
        val main = AppStart.toHome()
        // Read before login, so the test can later check that Me no longer shows the guest's name.
        val guest = UserSession.instance.userInfo!!.nickName
        logIn(main)
        val user = UserSession.instance.userInfo!!
        // visitor 0 marks a real account. The guest has 1, as the refusal test asserts.
        assertEquals(0, user.visitor)
        StubBackend.await { Screen.texts(main).contains(user.nickName!!) }
        assertFalse(Screen.texts(main).contains(guest!!))
        Screen.save(main, "10-login-me")
    }

    /** From the login screen: register a new account (password secret1), which logs it in; returns the account. */
    private fun register(login: WeChatLoginActivity): String {
        login.findViewById<View>(R.id.btn_register).performClick()
        val register = AppStart.open(RegisterActivity::class.java)
        // Keeps the account short and varying: a nanoTime of 12345678901 % 1_000_000 gives
        // acc678901.
        val account = "acc" + System.nanoTime() % 1_000_000
        register.findViewById<EditText>(R.id.et_account).setText(account)
        register.findViewById<EditText>(R.id.et_password).setText("secret1")
        register.findViewById<View>(R.id.tv_submit).performClick()
        // Registration logs the new account in and finishes the screen. The helper returns once it
        // has.
        StubBackend.await { register.isFinishing }
        return account
    }

    /** 注册账号 -> 登录；账号登录页：错误密码留在页面，正确密码登录 */
    @Test
    fun accountRegisterAndLoginScreensLogTheUserIn() {
        val login = openLogin(AppStart.toHome())
        val account = register(login)
        assertEquals(account, UserSession.instance.userName)
        assertEquals(0, UserSession.instance.userInfo!!.visitor)

        login.findViewById<CheckBox>(R.id.cb_agree).performClick()
        login.findViewById<View>(R.id.btn_login_account).performClick()
        val accountLogin = AppStart.open(LoginActivity::class.java)
        accountLogin.findViewById<EditText>(R.id.et_account).setText(account)
        accountLogin.findViewById<EditText>(R.id.et_password).setText("wrong-1")
        // The count is taken before the tap, so the await can tell a new toast from earlier ones.
        val toasts = ShadowToast.shownToastCount()
        accountLogin.findViewById<View>(R.id.tv_submit).performClick()
        StubBackend.await { ShadowToast.shownToastCount() > toasts }
        Screen.save(accountLogin, "10-account-login")
        assertFalse(accountLogin.isFinishing)
        // an empty account is refused too, not taken for the device's visitor
        Thread.sleep(600) // the button ignores a second tap within 500 ms
        // The second failure is awaited as toasts + 1, the toast after the first failure's.
        accountLogin.findViewById<EditText>(R.id.et_account).setText("")
        accountLogin.findViewById<View>(R.id.tv_submit).performClick()
        StubBackend.await { ShadowToast.shownToastCount() > toasts + 1 }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(accountLogin.isFinishing)
        // Restores the account and pauses before the next tap. The right password then finishes
        // the screen.
        accountLogin.findViewById<EditText>(R.id.et_account).setText(account)
        Thread.sleep(600)
        accountLogin.findViewById<EditText>(R.id.et_password).setText("secret1")
        accountLogin.findViewById<View>(R.id.tv_submit).performClick()
        StubBackend.await { accountLogin.isFinishing }
    }

    @Test
    fun loginWithoutConsentOrRefusedByWeChatKeepsTheGuest() {
        val main = AppStart.toHome()
        val login = openLogin(main)
        Screen.save(login, "10-login")
        login.findViewById<View>(R.id.btn_wechat_login).performClick()
        // no consent: only the prompt shows, nothing goes to WeChat
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        // Drains every started activity until nextStartedActivity returns null. None of them may
        // target WXEntryActivity.
        assertTrue(generateSequence { shadowOf(main.application).nextStartedActivity }.none { it.component?.className == WXEntryActivity::class.java.name })
        // Agreeing in the prompt ticks the consent box. This is checked after the looper has run
        // the click.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.findViewById<CheckBox>(R.id.cb_agree).isChecked)

        Thread.sleep(600) // the button ignores a second tap within 500 ms
        // Consent is now given, so the login goes to WeChat, which answers with a user cancel.
        weChatAnswers(login, SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; state = "none" })
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        // The session is still the guest: visitor stays 1.
        assertEquals(1, UserSession.instance.userInfo!!.visitor)
    }

    /** VipActivity from the Me tab: pay for the preselected package; WeChat answers [resp]; returns the screen. */
    private fun buyVip(main: MainActivity, resp: BaseResp, logIn: (MainActivity) -> Unit = ::logIn, beforeAnswer: (orderNo: String) -> Unit = {}): VipActivity {
        logIn(main)
        main.findViewById<View>(R.id.tv_vip_time).performClick()
        val vip = AppStart.open(VipActivity::class.java)
        Screen.save(vip, "10-vip")
        vip.findViewById<View>(R.id.btn_pay).performClick()
        // VipActivity starts the pay screen for a result. Its intent carries the PayParams read
        // below, and its request code routes the result back.
        val forResult = AppStart.startedForResult(vip, WXPayEntryActivity::class.java)
        val pay = Robolectric.buildActivity(WXPayEntryActivity::class.java, forResult.intent).setup()
        WeChatApp.request()
        beforeAnswer(forResult.intent.getParcelableExtra<PayParams>("payParams")!!.extra)
        pay.newIntent(WeChatApp.answer(WXPayEntryActivity::class.java, resp))
        // Checked for both answers the tests send, cancel and OK. The activity is then taken down.
        assertTrue(pay.get().isFinishing)
        pay.pause().stop().destroy()
        // the finished pay screen's result goes back to the screen that asked for it
        shadowOf(vip).callOnActivityResult(forResult.requestCode, shadowOf(pay.get()).resultCode, null)
        return vip
    }

    @Test
    fun unpaidOrderLeavesTheUserWithoutVip() {
        val main = AppStart.toHome()
        buyVip(main, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        // The order was never marked paid on the server, so after the pay result the user stays
        // without VIP.
        StubBackend.await { ShadowToast.getTextOfLatestToast() == "订单未支付" }
        assertFalse(UserSession.instance.isVip)
    }

    @Test
    fun paidOrderMakesTheUserVip() {
        val main = AppStart.toHome()
        // markOrderPaid runs before WeChat's OK answer, so the app's order check finds the order
        // paid.
        val vip = buyVip(main, PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }, beforeAnswer = { assertTrue(server.markOrderPaid(it)) })
        // Success shows a dialog containing tv_vip_time. Waiting until it is shown marks the end
        // of the purchase.
        StubBackend.await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_vip_time)?.isShown == true }
        assertTrue(UserSession.instance.isVip)
        AppStart.saveWithDialog(vip, ShadowDialog.getLatestDialog(), "10-vip-paid")
        // Confirming the dialog finishes the VIP screen. Me then shows the session's vipText.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(vip.isFinishing)
        AppStart.toMe(main)
        assertTrue(Screen.texts(main).contains(UserSession.instance.vipText))
        Screen.save(main, "10-vip-me")
    }

    /** The Me tab's ad: shown for a visitor; the server's ad_close for a VIP account closes it at the next start. */
    @Test
    fun vipAccountSeesNoAdAtTheNextStart() {
        val main = AppStart.toMe(AppStart.toHome())
        // Settles first so an ad that has arrived gets laid out. The ad counts as shown when its
        // container has children.
        val meAd = { m: MainActivity -> Screen.settle(m); m.findViewById<ViewGroup>(R.id.rl_me_ad).childCount > 0 }
        StubBackend.await { meAd(main) }
        // Registers instead of using WeChat login, so that the next start can log the saved
        // account in again.
        buyVip(main, PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }, { register(openLogin(it)) }) { assertTrue(server.markOrderPaid(it)) }
        StubBackend.await { UserSession.instance.isVip }
        // the next start logs the saved account in again and reads its ad config
        val next = AppStart.toHome()
        // isAdClosed depends on the ad config read at the re-login. Only then is the Me tab
        // checked.
        StubBackend.await { UserSession.instance.isAdClosed() }
        AppStart.toMe(next)
        Screen.save(next, "10-vip-no-ad")
        assertFalse(meAd(next))
    }

    @Test
    fun shareFromAPetsDetailThroughWeChat() {
        val main = AppStart.toHome()
        val list = main.findViewById<RecyclerView>(R.id.rv_home)
        Screen.settle(main)
        (0 until list.childCount).map { list.getChildAt(it) }.first { v -> v.findViewById<TextView>(R.id.tv_item_pet_name)?.text == "橘猫" }.performClick()
        // Clicking the pet's row on home opens its detail.
        val detail = AppStart.open(PetDetailActivity::class.java)
        detail.findViewById<View>(R.id.iv_share).performClick()

        // Built from the intent started by the share tap, so a live entry activity is ready for
        // the answer below.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, AppStart.started(WXEntryActivity::class.java)).setup()
        val dialog = ShadowDialog.getLatestDialog()
        AppStart.saveWithDialog(detail, dialog, "10-share-dialog")
        val targets = dialog.findViewById<RecyclerView>(R.id.rlView)
        (0 until targets.childCount).map { targets.getChildAt(it) as TextView }.first { it.text == "微信好友" }.performClick()

        // The command type must be a message send, not an auth request.
        val request = WeChatApp.request()
        assertEquals(SendMessageToWX.Req().type, request.getIntExtra("_wxapi_command_type", -1))
        // the page's description, which QQ gets as its summary
        assertEquals(detail.getString(R.string.home_share_desc), request.getStringExtra("_wxobject_description"))
        val shared = ArrayList<ShareSuccessEvent>()
        // Registered only around the answer, so it collects just the events posted while handling
        // it. single() then asserts that exactly one arrived.
        val subscriber = object { @Subscribe fun on(e: ShareSuccessEvent) { shared.add(e) } }
        EventBus.getDefault().register(subscriber)
        entry.newIntent(WeChatApp.answer(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK }))
        EventBus.getDefault().unregister(subscriber)
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        assertTrue(shared.single().fromWeChat)
        // The entry activity finishes after the answer and is taken through pause, stop and
        // destroy.
        assertTrue(entry.get().isFinishing)
        entry.pause().stop().destroy()
    }
}
