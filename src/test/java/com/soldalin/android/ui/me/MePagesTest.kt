/*
 * Drives the Me tab and the settings pages end to end under Robolectric, checking results against
 * a StubServer that the whole class shares. Each test reaches MainActivity and clicks a view. It
 * then takes the matching Intent from the started-activity queues, builds that activity itself and
 * reads the outcome back through DataModel. The server starts once in the companion and stops
 * after the last test. Before each test, setUp installs the route tables, grants storage, camera
 * and phone-state permissions and writes first_install as false, and AppStart.endProcess runs
 * after each test. The helpers work in a fixed chain: started yields intents, next filters them by
 * class, open builds the activity, and click or clickMe taps a view and settles the screen.
 */
package com.soldalin.android.ui.me

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlelor.xxzc.R
import com.norrovex.core.app.AppContext
import com.norrovex.core.base.BaseView
import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.net.DataModel
import com.soldalin.android.pet.UserSession
import com.soldalin.android.testing.AppPages
import com.soldalin.android.testing.AppStart
import com.soldalin.android.testing.MediaStoreProvider
import com.soldalin.android.testing.RouteTables
import com.soldalin.android.testing.Screen
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.ui.MainActivity
import com.soldalin.android.ui.album.crop.CropActivity
import com.soldalin.android.ui.album.gallery.GalleryPickActivity
import com.soldalin.android.ui.dialog.UpdateDialog
import com.soldalin.android.ui.discover.DiscoverActivitiesActivity
import com.soldalin.android.ui.login.LoginPresenter
import com.soldalin.android.ui.login.WeChatLoginActivity
import com.soldalin.android.ui.web.SimpleWebActivity
import com.soldalin.android.util.Navigator
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * 我的页面与设置：从启动页进入 MainActivity 的“我的”，打开各页面并对着替身服务器做完各自的事
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MePagesTest {
    /**
     * Holds one server for every test in the class; it is lateinit because it only gets a value in
     * startServer, so reading it before the class setup has run throws.
     */
    companion object {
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

    /**
     * These are getters, not stored values, so each use reads the application again, and each use
     * of model asks AppContext for a DataModel again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val model get() = AppContext.createModel(DataModel::class.java)

    @Before
    fun setUp() {
        RouteTables.install()
        // The permissions are granted before any page starts, so permission checks in the pages
        // under test find them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
        // Written before every test, so each test starts with first_install stored as false.
        KeyValueStore.getInstance().putBoolean("first_install", false)
    }

    @After
    fun stop() = AppStart.endProcess()

    /** 注册账号并用账号登录页的 presenter 登录；启动时首页按保存的账号登录 */
    private fun startAsUser(): MainActivity {
        // Gives a fresh account name on each call: nanoTime modulo 1_000_000 leaves a suffix of up
        // to six digits, so nanoTime 123456789012 gives user789012, and repeated runs seldom
        // register the same name twice.
        val account = "user" + System.nanoTime() % 1_000_000
        var registered = false
        // Any registration error is rethrown inside the subscriber, and success only sets the flag
        // that the next line waits on.
        model.accountRegister(mapOf("account" to account, "password" to "secret1"))
            .subscribe({ registered = true }, { throw it })
        StubBackend.await { registered }
        // The presenter gets a minimal BaseView whose one override returns the application as its
        // context.
        LoginPresenter(object : BaseView {
            override fun getContext(): Context = app
        }).login(account, "secret1")
        // Both the user name and the non-visitor state must hold before the test goes on, so the
        // home page finds the saved account when it starts.
        StubBackend.await { UserSession.instance.userName == account && !UserSession.instance.isVisitor }
        // Waits again after reaching Me, because the session must still be a non-visitor once the
        // pages have started.
        return AppStart.toMe(AppPages.home()).also { StubBackend.await { !UserSession.instance.isVisitor } }
    }

    /** 启动的界面里第一个 [cls] 的（由界面自己或经 ARouter 由应用 context 启动；首页的更新页等略过） */
    private fun next(from: Activity, cls: Class<*>): Intent = started(from).first { it.component?.className == cls.name }

    /**
     * Builds a lazy sequence in which each step takes the next intent started by the activity or,
     * failing that, one started by the application. It ends at the first null, when both queues
     * are empty. Every intent it reads is taken off its queue, so a later search only sees intents
     * that come after it.
     */
    private fun started(from: Activity) =
        generateSequence { shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity }

    /**
     * Builds the activity from the intent that the click produced, so the extras are the ones the
     * app sent, and setup takes it to the resumed, visible state.
     */
    private fun <T : Activity> open(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, next(from, cls)).setup().get()

    /**
     * Navigates by path, then opens the first started intent whose component is cls; first throws
     * NoSuchElementException if the route started nothing of that class.
     */
    private fun <T : Activity> openRoute(from: Activity, path: String, cls: Class<T>): T {
        Navigator.navigate(from, path)
        return open(from, cls)
    }

    /** “我的”页上的点击（首页、发现页也有同 id 的头像） */
    private fun clickMe(main: MainActivity, id: Int) {
        // Looks the view up inside the fragment tagged me, because the home and discover pages
        // hold views with the same ids; the !! throws if that fragment is absent.
        main.supportFragmentManager.findFragmentByTag("me")!!.requireView().findViewById<View>(id).performClick()
        Screen.settle(main)
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        Screen.settle(activity)
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, checking
     * each view before its children.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun clickText(root: View, text: String) {
        var v: View? = findText(root, text)!!
        // Climbs from the matched text view to the nearest ancestor that has a click listener,
        // because a row often takes the click instead of its label; if no ancestor has one, v ends
        // as null and the !! throws.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** 图片已加载（不是占位图 ic_default_banner） */
    private fun loaded(item: View, id: Int): Boolean {
        // Only the centre pixel of the shown bitmap is compared with that of the decoded
        // ic_default_banner; any difference counts as loaded, and a drawable that is not a
        // BitmapDrawable counts as not loaded.
        fun center(b: Bitmap) = b.getPixel(b.width / 2, b.height / 2)
        val shown = (item.findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap ?: return false
        return center(shown) != center(BitmapFactory.decodeResource(app.resources, R.drawable.ic_default_banner))
    }

    /** 界面截图上再画出弹框（Screen.save 只画界面自己的窗口） */
    private fun saveWithDialog(activity: Activity, dialog: Dialog, name: String) {
        val file = Screen.save(activity, name)
        // Decodes the saved file into a mutable ARGB_8888 copy, because a Canvas can only draw on
        // a mutable bitmap.
        val shot = BitmapFactory.decodeFile(file.path).copy(Bitmap.Config.ARGB_8888, true)
        // Dims the whole screenshot with half-transparent black, alpha 0x80, before the dialog is
        // drawn on top.
        val canvas = Canvas(shot).apply { drawColor(0x80000000.toInt()) }
        val decor = dialog.window!!.decorView
        // Measures the dialog's decor view with AT_MOST the screenshot size, so it takes its
        // wrapped size but never exceeds the image.
        decor.measure(View.MeasureSpec.makeMeasureSpec(shot.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(shot.height, View.MeasureSpec.AT_MOST))
        decor.layout(0, 0, decor.measuredWidth, decor.measuredHeight)
        // Centres the dialog: a 1080×1920 shot with a 900×600 dialog gives an offset of (90, 660).
        canvas.translate((shot.width - decor.width) / 2f, (shot.height - decor.height) / 2f)
        decor.draw(canvas)
        // Overwrites the PNG that Screen.save wrote with the composed image.
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  dialog: ${dialog.javaClass.name}")
    }

    @Test
    fun settingsChangesNicknameAndMeShowsIt() {
        val main = startAsUser()
        clickMe(main, R.id.civ_avatar)
        val settings = open(main, SettingActivity::class.java)
        Screen.save(settings, "8-settings")
        click(settings, R.id.btn_nick_name)
        val modify = open(settings, ModifyActivity::class.java)
        modify.findViewById<EditText>(R.id.et_nick_name).setText("小红帽")
        Screen.save(modify, "8-modify")
        click(modify, R.id.tv_modify)
        // The modify page finishing is taken as the sign that the save is done; the nickname is
        // then read back from the server, not from the page.
        StubBackend.await { modify.isFinishing }
        var onServer: String? = null
        model.syncUserInfo().subscribe { onServer = it.data?.userInfo?.nickName }
        StubBackend.await { onServer != null }
        assertEquals("小红帽", onServer)
        Screen.save(main, "8-me-nickname")
        // Me must also show the new name, checked against the texts that Screen collects from
        // main.
        assertTrue(Screen.texts(main).contains("小红帽"))
    }

    @Test
    fun settingsVersionInfoAfterThreeTapsUpdateCheckAndLogout() {
        val main = startAsUser()
        clickMe(main, R.id.civ_avatar)
        val settings = open(main, SettingActivity::class.java)
        // Three taps on the settings title open the version info page; the 550 ms pause keeps each
        // tap outside the 500 ms throttle, otherwise later taps would be dropped and the count
        // never reached.
        repeat(3) {
            click(settings, R.id.tv_setting)
            Thread.sleep(550) // 点击节流 500 ms
        }
        val info = open(settings, VersionInfoActivity::class.java)
        Screen.save(info, "8-version-info")
        // The version page must list the market version name line with 1.0.0.
        assertTrue(Screen.texts(info).any { it.contains("[市场版本名] 1.0.0") })

        click(settings, R.id.tv_update)
        // The update check must show an UpdateDialog, and confirming it must start an ACTION_VIEW
        // intent whose data ends in .apk.
        StubBackend.await { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        saveWithDialog(settings, ShadowDialog.getLatestDialog(), "8-update")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // any stops at the first match, and the intents it read are gone from the queues before
        // the next click.
        assertTrue(started(settings).any { it.action == Intent.ACTION_VIEW && it.dataString!!.endsWith(".apk") })

        click(settings, R.id.tv_user_agreement)
        // The user agreement must open SimpleWebActivity with a non-empty url extra.
        assertTrue(next(settings, SimpleWebActivity::class.java).getStringExtra("url").orEmpty().isNotEmpty())

        // Waits out the throttle again, then logout must lead to the login page and leave the
        // session's user name null.
        Thread.sleep(550)
        click(settings, R.id.tv_logout)
        next(settings, WeChatLoginActivity::class.java)
        assertEquals(null, UserSession.instance.userName)
    }

    @Test
    fun albumListsMediaStoreImagesAndCroppedAvatarIsUploaded() {
        // Registers three images in two folders before the app starts, so the gallery grid is
        // expected to hold exactly three items.
        MediaStoreProvider.install()
        MediaStoreProvider.addImage("beach.png", "Camera")
        MediaStoreProvider.addImage("cat.png", "Camera", 0xFF5577CC.toInt())
        MediaStoreProvider.addImage("meme.png", "Download", 0xFF66BB66.toInt())
        val main = startAsUser()
        val before = UserSession.instance.avatarImage
        clickMe(main, R.id.civ_avatar)
        val settings = open(main, SettingActivity::class.java)
        click(settings, R.id.tv_user_avatar)
        // Picks the open-gallery entry in the avatar dialog by its string text, searched from the
        // dialog window's decor view.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, settings.getString(R.string.me_open_gallery))

        val gallery = open(settings, GalleryPickActivity::class.java)
        val grid = gallery.findViewById<View>(R.id.recyclerView) as RecyclerView
        // Waits until three items are laid out and each one shows a loaded bitmap rather than the
        // placeholder.
        StubBackend.await { grid.childCount == 3 && (0 until 3).all { loaded(grid.getChildAt(it), R.id.ivPhoto) } }
        Screen.save(gallery, "8-album")

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val cropIntent = next(gallery, CropActivity::class.java)
        // Built by hand from the intent because its result has to be handed back to the gallery
        // through receiveResult.
        val crop = Robolectric.buildActivity(CropActivity::class.java, cropIntent).setup().get()
        // The crop view reaching full alpha is taken as the end of its fade-in before the screen
        // is saved.
        StubBackend.await { crop.findViewById<View>(R.id.partyCrop).alpha == 1f }
        Screen.save(crop, "8-crop")

        Thread.sleep(300); Screen.settle(crop) // the image's own move into the crop frame ends first
        click(crop, R.id.flSure)
        StubBackend.await { crop.isFinishing }
        val result = shadowOf(crop)
        // The assertion message is the UCrop error in the result, if any, so a failed crop reports
        // its cause and not only a wrong result code.
        assertEquals(result.resultIntent?.let { UCrop.getError(it) }?.toString(), Activity.RESULT_OK, result.resultCode)
        // Hands the crop result back to the gallery as the system would; after this the session's
        // avatar is expected to change.
        shadowOf(gallery).receiveResult(cropIntent, result.resultCode, result.resultIntent)

        StubBackend.await { UserSession.instance.avatarImage != before }
        // The new avatar must be a URL on the stub server and must equal what syncUserInfo
        // returns.
        assertTrue(UserSession.instance.avatarImage.toString().startsWith(server.baseUrl()))
        var onServer: String? = null
        model.syncUserInfo().subscribe { onServer = it.data?.userInfo?.avatar }
        StubBackend.await { onServer != null }
        assertEquals(UserSession.instance.avatarImage, onServer)
        // Settings is finished so that Me is on top for the last screenshot.
        settings.finish()
        Screen.save(main, "8-me-avatar")
    }

    /** The file chooser the upload screen opened; the home's update screen may have started before it. */
    private fun chooser(upload: Activity) = generateSequence { shadowOf(upload).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }

    @Test
    fun petUploadReachesServerAndMyPetsListsIt() {
        val main = startAsUser()
        clickMe(main, R.id.tv_upload)
        val upload = open(main, UploadActivity::class.java)
        upload.findViewById<EditText>(R.id.et_upload_name).setText("小明")
        upload.findViewById<EditText>(R.id.et_upload_email).setText("xm@example.com")
        // an empty zip is refused by the upload host, and the user is told so
        click(upload, R.id.tv_upload_file)
        // A zero-byte file, which the upload is expected to refuse with the upload-failed toast.
        val empty = File(app.cacheDir, "empty.zip").apply { writeBytes(ByteArray(0)) }
        // Feeds the file back as the chooser's result, in the same form a file picker returns it.
        shadowOf(upload).receiveResult(chooser(upload), Activity.RESULT_OK, Intent().setData(Uri.fromFile(empty)))
        click(upload, R.id.btn_upload_submit)
        StubBackend.await { ShadowToast.getTextOfLatestToast() == "上传失败" }
        // The pause lets the second tap count; without it the second tap on the same control would
        // be ignored.
        Thread.sleep(600) // a button ignores a second tap within 500 ms
        click(upload, R.id.tv_upload_file)
        val pick = chooser(upload)
        // A real zip with one 16-byte entry under fox/; its file name my_fox is what My Pets is
        // later expected to list.
        val zip = File(app.cacheDir, "my_fox.zip").also { f ->
            ZipOutputStream(f.outputStream()).use { it.putNextEntry(ZipEntry("fox/stand.gif")); it.write(ByteArray(16)) }
        }
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(zip)))
        Screen.save(upload, "8-upload")
        click(upload, R.id.btn_upload_submit)
        StubBackend.await { ShadowToast.getTextOfLatestToast() == "上传成功" }

        // My Pets is opened by its route from main, not from the upload page.
        val myPets = openRoute(main, "/app/MyPetActivity", MyPetActivity::class.java)
        StubBackend.await { Screen.texts(myPets).any { it.endsWith("my_fox") } }
        Screen.save(myPets, "8-my-pets")
    }

    @Test
    fun feedbackIsSentAsLogEvent() {
        // Needs no login and starts from the home page as it is.
        val main = AppStart.toMe(AppPages.home())
        clickMe(main, R.id.tv_feedback)
        val feedback = open(main, FeedbackActivity::class.java)
        feedback.findViewById<EditText>(R.id.edt_feedback_content).setText("宠物不会爬墙")
        feedback.findViewById<EditText>(R.id.edt_feedback_contract).setText("qq 10001")
        Screen.save(feedback, "8-feedback")
        click(feedback, R.id.iv_feedback_commit)
        assertEquals(feedback.getString(R.string.toast_feedback_succeed), ShadowToast.getTextOfLatestToast())
        // No server is asked: the feedback must appear in the log under tag SLS, with content and
        // contact joined as content-…,contact-….
        assertTrue(ShadowLog.getLogsForTag("SLS").any { it.msg.contains("content-宠物不会爬墙,contact-qq 10001") })
    }

    @Test
    fun qqGroupKeyFromHomeBannerOpensGroupFromMe() {
        val main = AppStart.toMe(AppPages.home())
        clickMe(main, R.id.tv_qq_group)
        // The first started intent that carries data must contain the group key that the stub
        // backend serves.
        assertTrue(started(main).first { it.data != null }.dataString!!.contains("stub_qq_group_key"))
    }

    @Test
    fun howToPlayAndMoreActivitiesOpenByTheirRoutes() {
        val main = AppStart.toMe(AppPages.home())
        // Both pages open by route path; the activities list must show three items, each with a
        // loaded image.
        Screen.save(openRoute(main, "/app/HowPlayActivity", HowPlayActivity::class.java), "8-how-play")
        val more = openRoute(main, "/app/DiscoverActivitiesActivity", DiscoverActivitiesActivity::class.java)
        val list = more.findViewById<RecyclerView>(R.id.rv_more_activities)
        StubBackend.await { list.childCount == 3 && (0 until 3).all { loaded(list.getChildAt(it), R.id.iv_item_activity) } }
        Screen.save(more, "8-discover-activities")
    }
}
