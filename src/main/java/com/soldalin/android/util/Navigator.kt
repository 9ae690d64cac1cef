/*
 * Starts screens and external apps for the rest of the app. In-app screens go through navigate,
 * which builds an ARouter postcard from a route path and optional settings. The WX entry, pay and
 * share helpers and openCocosHome all route through navigate. Most other methods build plain
 * Android intents for the store, home screen, browser, file picker, settings and chat. They handle
 * launch failures with a printed stack trace, a global toast or a false return. openCocosHome also
 * reads stored flags and cached pet data to choose between the web home page and the hatch screen.
 */
package com.soldalin.android.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.support.v4.app.ActivityOptionsCompat
import app.util.Toaster
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlelor.xxzc.R
import com.lorlelor.xxzc.wxapi.WXEntryActivity
import com.lorlelor.xxzc.wxapi.WXPayEntryActivity
import com.norrovex.lib.storage.KeyValueStore as SpManager
import com.soldalin.android.model.UploadImage
import com.soldalin.android.model.WebData
import com.soldalin.android.model.appjs.PetPropertyEntity
import com.norrovex.lib.util.CacheManager
import com.soldalin.android.model.event.UpdateCocosEvent
import com.soldalin.android.pet.action2.FlagState
import com.soldalin.android.ui.album.UploadImagesActivity
import com.soldalin.android.ui.album.crop.CropConfig
import com.soldalin.android.ui.album.gallery.PickConfig
import com.soldalin.android.ui.main.HatchState as HatchStatus
import com.soldalin.android.ui.web.WebActivity
import com.soldalin.socialshare.model.PayParams
import com.soldalin.socialshare.model.ShareEntityBuilder
import app.share.platform.Platform2
import org.greenrobot.eventbus.EventBus

object Navigator {

    /**
     * app页面路由导航
     *
     * @param context          Context
     * @param path             路由地址
     * @param bundle           参数
     * @param requestCode      请求码，大于0且context为Activity时使用startActivityForResult跳转
     * @param flags            Intent flags
     * @param enterAnim        下一个进入的动画
     * @param exitAnim         当前退出的动画
     */
    fun navigate(
            context: Context?,
            path: String,
            bundle: Bundle? = null,
            requestCode: Int? = null,
            flags: Int? = null,
            enterAnim: Int? = null,
            exitAnim: Int? = null,
            options: ActivityOptionsCompat? = null
    ) {

        // Each optional setting is applied to the postcard before one of the two navigation calls
        // below.
        val postcard = ARouter.getInstance().build(path)
        bundle?.let {
            postcard.with(it)
        }
        flags?.let {
            postcard.withFlags(it)
        }

        // When only one animation is given, the other defaults to 0. When both are given, both
        // blocks pass the same pair.
        enterAnim?.let {
            postcard.withTransition(it, exitAnim ?: 0)
        }
        exitAnim?.let {
            postcard.withTransition(enterAnim ?: 0, it)
        }
        options?.let {
            postcard.withOptionsCompat(it)
        }
        // A result is routed back only when requestCode is above 0 and context is an Activity.
        // Otherwise this falls through to a plain navigation and the code is ignored, so
        // requestCode 5 with an application context gets no result.
        requestCode?.takeIf { it > 0 }?.apply {
            if (context is Activity) {
                postcard.navigation(context, this)
                return
            }
        }
        postcard.navigation(context)
    }

    fun openMarket(context: Context?, packages: String?) {
        context ?: return
        // The URI always names this app's own package, and the packages argument only picks which
        // app handles the intent.
        val uri = Uri.parse("market://details?id=com.lorlelor.xxzc")
        val marketIntent = Intent(Intent.ACTION_VIEW, uri)
        try {
            if (!TextUtils.isEmpty(packages)) {
                marketIntent.setPackage(packages)
            }
            // NEW_TASK lets a non-Activity context start the store. A missing store or other
            // launch error is printed and swallowed.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(marketIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun openImageCrop(context: Activity, cacheKey: String?) {
        // Crops keep a fixed frame of at most 200 by 200 pixels. cacheKey is passed as the picker
        // title, and the request code is 0.
        val config = CropConfig()
        config.freeStyleCrop = false
        config.maxWidth = 200
        config.maxHeight = 200

        val builder = PickConfig.newBuilder()
        builder.setTitle(cacheKey)
        builder.setCropConfig(config)
        builder.setLayoutMode(1)
        builder.setSelectMode(0)
        builder.start(context, 0)
    }


    fun goHome(context: Context?) {
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.addCategory(Intent.CATEGORY_HOME)
        home?.let {
            context?.startActivity(home)
        }

    }

    fun openQQChat(context: Context?, key: String?): Boolean {
        var key = key
        if (key == null || key.isEmpty()) {
            return false
        }
        // The key is appended as-is to an already percent-encoded URL, which then becomes the url
        // parameter of the scheme URI.
        key = "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key"
        // Stays true unless starting the activity throws, in which case a toast is also shown.
        var flag = true
        val intent = Intent()
        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=$key")
        try {
            context?.startActivity(intent)
        } catch (e: Exception) {
            flag = false
            Toaster.showGlobalToast("未安装QQ或安装的版本不支持")
        }

        return flag
    }

    /**
     * 打开微信
     * [platform] 登录\分享
     * [extraData] 微信登录传 uid
     * [extraData] 微信分享传 ShareEntityBuilder()
     */
    fun openWxEntry(context: Context?, platform: Platform2, extraData: String) {
        // The entry screen fades in, and exit animation 0 gives the current screen no transition.
        navigate(context, "/app/WXEntryActivity", WXEntryActivity.createBundle(platform.label, extraData),
                enterAnim = R.anim.anim_activity_fade_in,
                exitAnim = 0
        )
    }

    fun openWxPay(context: Context, payParams: PayParams, requestCode: Int) {
        // requestCode is honoured only when context is an Activity and the code is above 0, as
        // navigate decides.
        navigate(context, "/app/WXPayEntryActivity", WXPayEntryActivity.createPayBundle(payParams),
                requestCode = requestCode,
                enterAnim = R.anim.anim_activity_fade_in,
                exitAnim = 0
        )
    }

    fun openCocosHome(context: Context?) {
        if (context == null) {
            return
        }

        //如果网络没连接
        if (!NetworkUtils.isConnected()) {
            Toaster.showGlobalToast("网络连接失败,请连接网络重试")
            return
        }
        // A missing stored URL posts an update event and shows a toast instead of opening
        // anything.
        var targetUrl = SpManager.getInstance().getString("COCOS_HTML_URL")
        if (targetUrl == null) {
            //当前数据没有 进行更新
            EventBus.getDefault().post(UpdateCocosEvent(-2, "家园更新", true))
            Toaster.showGlobalToast("正在更新新版本家园中,请稍等...")
            return
        }
        if (SpManager.getInstance().getBoolean("has_update_cocos", false)) {
            //已经更新 但是 缓存没有清楚 说明有问题 进行更新
            EventBus.getDefault().post(UpdateCocosEvent(-2, "家园更新", true))
            Toaster.showGlobalToast("正在更新新版本家园中,请稍等...")
            return
        }
        // The hatch status comes from the cached pet config. With no cache the status is null, so
        // the hatch screen opens.
        var petInfo = CacheManager.getInstance().getObject("pet_property_config", PetPropertyEntity::class.java)?.petInfo
        if (petInfo?.hatchStatus == HatchStatus.FINISH.label) {
            navigate(context, "/app/WebActivity", WebActivity.newBundle(WebData.newInstance("file://$targetUrl", WebData.From.ASSERT)))
            //更新数据
            EventBus.getDefault().post(FlagState(true))
        } else {
            navigate(context, "/app/HatchPetActivity")
        }
    }

    fun shareEntity(context: Context, shareEntityBuilder: ShareEntityBuilder) {

        // An empty tag falls back to the caller's class simple name before the builder is routed
        // to the share screen.
        shareEntityBuilder.tag =
                if (TextUtils.isEmpty(shareEntityBuilder.tag)) context.javaClass.simpleName else shareEntityBuilder.tag

        navigate(context, "/app/WXEntryActivity", WXEntryActivity.createShareBundle(shareEntityBuilder),
                enterAnim = R.anim.anim_activity_fade_in,
                exitAnim = 0
        )
    }

    /**
     * Returns true only when startActivity ran without throwing. A null context, an empty URL or a
     * thrown launch error returns false.
     */
    fun openUrl(context: Context?, url: String?):Boolean {
        try {
            if (null != context && !TextUtils.isEmpty(url)) {
                val intent = Intent()
                //系统默认的action，用来打开默认的浏览器
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                context?.startActivity(intent)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * 打开文件选择器
     * @param activity Activity
     * @param requestCode Int
     */
    fun pickFile(activity: Activity, requestCode: Int) {
        try {
            // Any MIME type is allowed, but only openable content is offered, through a chooser. A
            // missing handler shows a toast.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode)
        } catch (ex: ActivityNotFoundException) {
            Toaster.showGlobalToast("抱歉，打开文件管理失败")
        }
    }

    /**
     * 打开系统应用设置页面
     * @param context
     */
    fun openAppSettings(context: Context?) {
        context ?: return
        val localIntent = Intent()
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        localIntent.addCategory(Intent.CATEGORY_DEFAULT)
        // The package URI is built from the caller's own package name, so this opens this app's
        // details page.
        localIntent.data = Uri.parse("package:" + context.packageName)
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the back stack and the
        // recents list after it is left.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        context.startActivity(localIntent)
    }


    /**
     * 跳转上传图片界面
     * @param context
     */
    fun openUploadImages(context: Activity, uploadImage: UploadImage, requestCode: Int) {
        val intent = Intent(context, UploadImagesActivity::class.java)
        intent.putExtras(UploadImagesActivity.createArgs(uploadImage))
        // The result comes back to this Activity's onActivityResult with requestCode.
        // overridePendingTransition is called right after the start so it applies to this
        // transition.
        context.startActivityForResult(intent, requestCode)
        context.overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.activity_stay)
    }

}
