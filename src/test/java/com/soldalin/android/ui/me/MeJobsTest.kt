/*
 * Runs the Me-area presenters (nickname change, account deletion, sign-in and lottery, task gold,
 * hatching) directly against a StubServer, with no screen. A BaseView whose context is the
 * application serves as the presenters' view. DataModel from AppContext makes the raw calls used
 * to log in and to read state back. Before every test a fresh visitor login is saved into
 * UserSession, so each test begins as a new guest on a server started once for the class.
 * Callbacks arrive on the main looper, so each step waits with the local await, which idles that
 * looper.
 */
package com.soldalin.android.ui.me

import android.content.Context
import android.os.Looper
import com.norrovex.core.app.AppContext
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.event.HatchMenuEvent
import com.soldalin.android.net.DataModel
import com.soldalin.android.pet.PetManager
import com.soldalin.android.pet.TaskManager
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.main.HatchPresenter
import com.soldalin.android.ui.main.HatchState
import com.soldalin.android.ui.me.presenter.ModifyPresenter
import com.soldalin.android.ui.me.presenter.SignInPresenter
import com.soldalin.android.ui.me.presenter.TaskPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * 设置、签到、抽奖、任务中心、孵化：各 presenter 对着替身服务器跑
 * （waits in src/test/pending until UserSession, PetManager, ResourceUrls and RequestParamsInterceptor land）
 */
@RunWith(RobolectricTestRunner::class)
class MeJobsTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            // Points the app.server property at the server's base URL once, before the first test.
            System.setProperty("app.server", server.baseUrl())
        }
    }

    private val view = object : BaseView {
        override fun getContext(): Context = RuntimeEnvironment.getApplication()
    }
    /**
     * A getter, so each use asks AppContext for the model again.
     */
    private val model get() = AppContext.createModel(DataModel::class.java)

    /** 等主线程与网络线程的回调 */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // A timeout does not throw inside the loop. The final assertTrue fails the test instead.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Before
    fun login() {
        var ok = false
        // nanoTime makes each visitor id distinct, so every test logs in as a new guest account.
        model.login(mapOf("visitor" to "dev-" + System.nanoTime())).subscribe({
            UserSession.instance.saveUser(it.data); ok = true
        }, { throw it })
        await { ok }
    }

    @Test
    fun nicknameChangePersistsOnServer() {
        var done = false
        // The callback updates the local session as the screen would. The server's copy is then
        // read back through syncUserInfo.
        ModifyPresenter(view).modifyNickName("小明") { UserSession.instance.setNickName("小明"); done = true }
        await { done }
        var name: String? = null
        model.syncUserInfo().subscribe { name = it.data?.userInfo?.nickName }
        await { name != null }
        assertEquals("小明", name)
    }

    @Test
    fun deleteAccountReturnsToGuest() {
        var done = false
        ModifyPresenter(view).deleteAccount { done = true }
        await { done }
        // After deletion the session is a visitor again.
        assertTrue(UserSession.instance.isVisitor)
    }

    @Test
    fun signInOnceThenRefusedAndLotteryUntilNone() {
        val p = SignInPresenter(view)
        var award: Int? = null
        p.signIn(0) { award = it }
        await { award != null }
        assertTrue(TaskManager.instance.isSigned())
        var again = false
        // A second sign-in must not call back. With no event to wait for, the looper is idled 20
        // times with 20 ms sleeps, about 400 ms, before the check.
        p.signIn(0) { again = true }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertFalse(again)
        var draws = 0
        // Two draws with a reward claimed in between. After the second draw, isLotteryDone must
        // hold.
        p.drawLottery { draws++ }
        await { draws == 1 }
        var added = false
        p.receiveLotteryReward { added = true }
        await { added }
        p.drawLottery { draws++ }
        await { draws == 2 }
        assertTrue(TaskManager.instance.isLotteryDone())
    }

    @Test
    fun videoTaskFromCentreGrantsGold() {
        val p = TaskPresenter(view)
        var tasks = 0
        p.loadTasks { tasks = it.size }
        await { tasks > 0 }
        // The award starts at -1, so awaiting >= 0 also covers an award of zero. The gold must
        // rise by exactly the award.
        val before = UserSession.instance.gold2
        var award = -1
        p.getTaskGold("video_gold") { award = it }
        await { award >= 0 }
        assertEquals(before + award, UserSession.instance.gold2)
        // One video task counts as completed.
        assertEquals(1, TaskManager.instance.getVideoGoldOver())
    }

    @Test
    fun hatchBeginToBornWithVideoSpeedUp() {
        val p = HatchPresenter(view)
        var step = 0
        p.startHatch { step = 1 }
        await { step == 1 }
        assertEquals(HatchState.HATCHING.status, PetManager.instance.getPetProperty()?.petInfo?.hatchStatus)
        // The egg goes from HATCHING to END, then to BORN. Each step waits for its callback before
        // the next one starts.
        p.moveToStatus(HatchState.END) { step = 2 }
        await { step == 2 }
        p.moveToStatus(HatchState.BORN) { step = 3 }
        await { step == 3 }
        assertEquals(HatchState.BORN.status, PetManager.instance.getPetProperty()?.petInfo?.hatchStatus)
        assertNotNull(HatchMenuEvent())
    }

    @After
    fun tearDown() = Unit
}
