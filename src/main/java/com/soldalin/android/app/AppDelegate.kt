/*
 * Runs the application's start-up work. It registers for EventBus events, sets up the core helpers
 * and the distribution channel, and then starts third-party libraries: statistics, sharing, ads,
 * crash reporting and the X5 web core. Library start-up is gated, because initLibraries returns at
 * once while the stored first_install flag is true. It is tried again when an InitLibraryEvent
 * arrives on the main thread, and the initialized flag stops it from running again after it has
 * completed. A SubmitTaskEvent posts a task string to the backend through DataModel.
 */
package com.soldalin.android.app

import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import androidx.multidex.MultiDex
import app.channel.reader.core.ChannelReader
import app.common.android.base.core.Initializer
import ad.manager.AdManager
import app.share.platform.Platform2
import app.share.platform.PlatformConfig
import com.aliyun.sls.android.sdk.j_2
import com.baidu.mobstat.StatService
import com.bun.miitmdid.core.JLibrary
import com.norrovex.core.app.delegate.AppLifecycles
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.norrovex.core.app.AppContext as AppManager
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.model.event.InitLibraryEvent
import com.soldalin.android.model.event.SubmitTaskEvent
import com.soldalin.android.net.DataModel
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.UserSession
import com.soldalin.android.util.DeviceInfo
import log.core.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 代理，对象生命周期与 Application 一致
 */
class AppDelegate : AppLifecycles {

    /**
     * Set in onCreate. onInitLibraryEvent reads it, so an event delivered before onCreate would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var application: Application;

    /**
     * Set only after every library step in initLibraries has finished, so a step that throws
     * leaves it false and a later event reruns all the steps.
     */
    private var initialized = false;

    override fun attachBaseContext(base: Context) {
        //MultiDex分包方法 必须最先初始化
        MultiDex.install(base);
        // Registered here, before onCreate, so events posted during start-up already reach the
        // subscriber methods.
        EventBus.getDefault().register(this);
    }

    override fun onCreate(application: Application) {
        this.application = application;
        Initializer.init(application);
        AppManager.getInstance().init(application);
        initChannel(application);
        initLibraries(application);
        // Exceptions are printed and swallowed, so a failure here does not propagate out of
        // onCreate.
        try {
            j_2.c().f(application);
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    override fun onTerminate(application: Application) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The UMENG_CHANNEL meta-data wins over the channel reader unless it is "default", and an
     * empty result falls back to "xldebug". Example: reader "a" with meta-data "b" gives "b"; an
     * empty reader with meta-data "default" gives "xldebug".
     */
    private fun initChannel(application: Application) {

        val context = application.applicationContext;
        //获取渠道
        var channel = ChannelReader.getChannel(context);
        val defaultChannel = DeviceInfo.getMetaDataString("UMENG_CHANNEL", "default");
        if ("default" != defaultChannel) {
            channel = defaultChannel;
        }
        //防止channel为空
        if (TextUtils.isEmpty(channel)) {
            channel = "xldebug";
        }
        //  xldebug表示默认的渠道
        DeviceInfo.channel = channel;

    }

    private fun initLibraries(application: Application) {
        if (initialized) return;
        Logger.info("-----------onInitLibraryEvent----1--->");
        // The flag defaults to true, so on a fresh install nothing below runs until the flag is
        // stored as false and an InitLibraryEvent is posted.
        if(com.norrovex.lib.storage.KeyValueStore.getInstance()
                .getBoolean("first_install", true)){
            return
        }

        Logger.info("-----------onInitLibraryEvent----2--->");

        JLibrary.InitEntry(application) //设备唯一标识

        com.soldalin.android.device.DeviceIdHelper().init(application, false);

        // Runs after initChannel has set DeviceInfo.channel, which this call, the ad builder and
        // the crash strategy all read.
        StatService.setAppChannel(application, DeviceInfo.channel, true);

        //初始化第三方分享
        initShare()
        //初始化广告
        AdManager.getInstance().init(application, AdLoader.adBuilder(application, DeviceInfo.channel))
        //初始化BuglyApp 并初始化一些信息
        initCrashReport(application);

        //初始化x5
        initX5(application);

        initialized = true;

        Logger.info("-----------onInitLibraryEvent----3--->");
    }

    private fun initShare() {
        // 微信
        PlatformConfig.register(
                Platform2.WEIXIN,
                PlatformConfig().apply {
                    setAppId(AppConstants.wechatAppId)
                    setScope("snsapi_userinfo")
                }
        );

        // QQ
        PlatformConfig.register(
                Platform2.QQ,
                PlatformConfig().apply {
                    setAppId(AppConstants.qqAppId)
                }
        );

        // 新浪微博
        PlatformConfig.register(
                Platform2.SINA,
                PlatformConfig().apply {
                    setAppSecret(AppConstants.weiboAppId)
                    setRedirectUrl("https://web.studio.example")
                    setScope("all")
                }
        );
    }

    //初始化BuglyApp 并初始化一些信息
    private fun initCrashReport(application: Application) {

        //获取全局上下文
        val superAp = application.applicationContext;

        //1.======== 配置Bugly组件参数
        //1.1-======设置App包名
        val packageName = superAp.packageName;

        //1.2======= 是否为上报进程
        val processName: String? = DeviceInfo.readProcessCmdline(Process.myPid());
        // A null process name counts as the main process, so uploading stays enabled when the
        // cmdline cannot be read.
        val isUploadProcess = (processName == null || processName == packageName);

        //1.3======设置Bugly组件参数
        val strategy = CrashReport.UserStrategy(superAp);
        // 若不想后台进程默认上报数据，可增加一行代码
        strategy.setUploadProcess(isUploadProcess);
        // 可自行在崩溃信息其中加入额外信息，便于开发者定位问题
        strategy.setAppChannel(DeviceInfo.channel);

        //x5Crash崩溃信息回调
        strategy.setCrashHandleCallback(X5CrashCallback(application))

        //1.4======= 设置Bugly组件参数,初始化Bugly
        CrashReport.initCrashReport(superAp, AppConstants.buglyAppId, false, strategy);

        //(1.4.-2)====设置是否为开发设备
        CrashReport.setIsDevelopmentDevice(superAp, false);
        // 自定义标签
        CrashReport.putUserData(superAp, "BuildTime", DeviceInfo.getBuildTimeValue());

        // 获取uuid
        val info = UserSession.instance.userInfo;
        // With no user info yet, reports are tagged "nouid".
        val uuid = info?.uuid ?: "nouid";
        CrashReport.setUserId(uuid);

    }

    /**
     * Attaches X5 web core crash details to Java crash reports and also logs them as a webView
     * event.
     */
    class X5CrashCallback constructor(private val application: Application): CrashReport.CrashHandleCallback() {

        //当发生Java错误时，我们可以通过以下方式获取x5内核的崩溃捕获信息
        override fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): MutableMap<String,String> {
            val crashExtraMessage: String = WebView.getCrashExtraMessage(application)
            val map: MutableMap<String, String> = LinkedHashMap()
            map["x5crashInfo"] = crashExtraMessage
            LogReporter.instance.logEvent(
                    "x5crashInfo",
                    crashExtraMessage, "webView");
            return map
        }

        //当发生Native错误时，返回附加数据
        override fun onCrashHandleStart2GetExtraDatas(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): ByteArray? {
            // Native crashes get the fixed bytes of "Extra data."; the catch only covers an
            // encoding failure, which leaves the result null.
            var extraData: ByteArray? = null

            try {
                extraData = "Extra data.".toByteArray(charset("UTF-8"))
            } catch (e: Exception) {
            }

            return extraData
        }
    }

    /**
     * Delivered on the main thread. It calls initLibraries, which the initialized and
     * first_install checks guard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInitLibraryEvent(event: InitLibraryEvent) {
        Logger.info("-----------onInitLibraryEvent------->");
        initLibraries(application);
    }

    /**
     * 上报自定义事件（如登录后的 auth），失败忽略
     */
    @Subscribe
    fun onSubmitTaskEvent(event: SubmitTaskEvent) {
        // Both callbacks are empty, so success and failure are ignored, and the disposable is not
        // kept.
        AppManager.createModel(DataModel::class.java).submitTask(event.eventStr).subscribe({}, {})
    }

    private fun initX5(application: Application) {
        //初始化x5
        val map = LinkedHashMap<String, Any>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The settings are applied before initX5Environment so they are in place when the core
        // starts loading.
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(application, X5InitCallback());
    }

    /**
     * Only logs X5 progress, including whether the X5 core was used, which arrives as isX5Core.
     */
    class X5InitCallback: QbSdk.PreInitCallback {
        override fun onCoreInitFinished() {
            Logger.debug("x5Web onCoreInitFinished: ");
        }

        override fun onViewInitFinished(isX5Core: Boolean) {

            Logger.debug("x5Web onViewInitFinished: "+isX5Core);
        }

    }
}
