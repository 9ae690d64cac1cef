/*
 * Drives the home screen by chaining the index list request, a login (saved account or visitor)
 * and an ad-config request into one Rx stream that fills a shared HomeData step by step and hands
 * it to the view only at the end. A successful login also starts a pet-property refresh and a
 * home-package version check, which may start a download service. Two other entry points report
 * device identifiers and then check the app version, or change hatch status by saving and
 * uploading the pet property. Every request is bound to the view's destroy event. Side requests
 * drop their errors through a no-op callback; only the main home chain passes its error to the
 * view.
 */
package com.soldalin.android.ui.home.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import ad.manager.AdManager2
import lib.frame.core.model.ApiResponse
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import com.norrovex.lib.storage.KeyValueStore as SpUtils
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.UserSession
import com.soldalin.android.util.AndroidIdUtils
import com.soldalin.android.util.DeviceUtils
import com.soldalin.android.util.Navigator
import com.soldalin.android.util.DeviceInfo as SystemUtils
import com.soldalin.android.model.UpdateInfo
import com.soldalin.android.model.event.SubmitTaskEvent
import com.soldalin.android.model.home.HomeItem
import com.soldalin.android.model.home.IndexDataEntity
import com.soldalin.android.model.home.PetItemTitle
import com.soldalin.android.model.login.UserEntity
import com.soldalin.android.ui.CommonPresenter
import com.soldalin.android.ui.home.HomeData
import com.soldalin.android.ui.home.HomeFragment
import com.soldalin.android.ui.home.HomeView
import com.soldalin.android.ui.update.UpdateManager
import com.lorlelor.xxzc.R
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.gson.Gson
import com.soldalin.android.model.CocosConfig
import com.soldalin.android.model.appjs.PetPropertyEntity
import com.soldalin.android.net.upload.FileUploader
import com.soldalin.android.pet.PetManager
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.ui.main.HatchState
import com.soldalin.android.ui.service.DownloadCocosPackageService
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import java.util.LinkedHashMap

@SuppressLint("CheckResult")
class HomePresenter(v: HomeView) : CommonPresenter<HomeView>(v) {

    /**
     * Replaced with a fresh instance at the start of each loadIndexData call, filled in by the
     * later stages of that chain, then passed to showHomeData.
     */
    private var homeData: HomeData? = null

    /**
     * Set true by loadHomeData and set back to false only when submitDeviceInfo's version check
     * emits a result.
     */
    private var loading = false

    /**
     * 首页数据：首页列表 -> 访客登录 -> 广告配置，登录后刷新宠物属性与家园包
     */
    fun loadHomeData() {
        setLoading(true)
        loadIndexData()
    }

    private fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /** 账号登录用保存的账号，否则按访客（公共参数 visitor）登录 */
    private fun loginParams(): Map<String, Any> {
        val session = UserSession.instance
        // With no saved user name an empty map is sent, so the server treats the call as a visitor
        // login; a missing password is sent as an empty string.
        if (session.userName.isNullOrEmpty()) return emptyMap()
        return mapOf("account" to session.userName!!, "password" to (session.password ?: ""))
    }

    /** 登录成功后刷新当前用户的宠物属性（孵化状态）并检查家园包 */
    private fun setRefreshing() {
        // The property result is saved with shouldNotify so listeners see the new hatch state;
        // checkCocosUpdate starts at once instead of waiting for this request.
        mModel.getPetProperty(ResourceUrls.instance.getPropertyUrl())
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = IgnoreErrorCallback) {
                PetManager.instance.savePetProperty(it, shouldNotify = true)
            }
        checkCocosUpdate(false)
    }

    /** 家园包有新版本、或本地没有时下载 */
    fun checkCocosUpdate(force: Boolean) {
        mModel.getCocosConfig(ResourceUrls.instance.getCocosConfigUrl())
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = IgnoreErrorCallback) {
                // A response without config data ends here with no download.
                val config = it.data ?: return@subscribeApi
                val local = SpUtils.getInstance().getObject("cocos_config", CocosConfig::class.java)
                // Downloads when forced, when no config is saved, when the saved version is older
                // (saved 3 and remote 4 downloads; 4 and 4 with a stored HTML URL does not), or
                // when no HTML URL is stored.
                if (force || local == null || local.cocosVersion < config.cocosVersion
                    || SpUtils.getInstance().getString("COCOS_HTML_URL").isNullOrEmpty()) {
                    SpUtils.getInstance().putBoolean("has_update_cocos", true)
                    DownloadCocosPackageService.start(WeakReference(mRootView.getContext()), config)
                }
            }
    }

    /** 改变孵化状态：保存并上传宠物属性，通知孵化菜单 */
    fun updateHatchStatus(status: HatchState, onSuccess: () -> Unit) {
        // A missing property or petInfo is created fresh, so the status can always be set.
        val property = PetManager.instance.getPetProperty() ?: PetPropertyEntity()
        val petInfo = property.petInfo ?: PetPropertyEntity.PetInfo()
        petInfo.hatchStatus = status.status
        property.petInfo = petInfo
        // Saved locally and announced before the upload, so local state changes even if the upload
        // fails; onSuccess runs only after the upload succeeds.
        PetManager.instance.savePetProperty(property, shouldNotify = true)
        FileUploader.upload(Gson().toJson(property).toByteArray(), "property")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = IgnoreErrorCallback) { onSuccess() }
    }

    fun submitDeviceInfo() {
        val macAddress = DeviceUtils.getMacAddress(mRootView.getContext())
        val oaid = SpUtils.getInstance().getString("device_oaid")
        val imei = SystemUtils.getDeviceIdMd5()
        val params = LinkedHashMap<String, String>()
        params["os"] = "android"
        // Null or empty identifiers are sent as empty strings.
        params["mac"] = if (TextUtils.isEmpty(macAddress)) "" else macAddress
        params["oaid"] = if (TextUtils.isEmpty(oaid)) "" else oaid
        params["imei"] = if (TextUtils.isEmpty(imei)) "" else imei
        params["androidId"] = "" + AndroidIdUtils.getAndroidId(mRootView.getContext())
        val createTime = UserSession.instance.getCreateTime()
        params["create_time"] = "" + createTime
        params["app"] = "zhuochong"
        // ct carries the same create time as create_time.
        params["ct"] = "" + UserSession.instance.getCreateTime()
        mModel.getAppCid(params)
            .flatMap {
                it.data?.let {
                    it.cid?.let {
                        // The cid is updated only when the response has one, but saveCidInfo below
                        // still runs with possibly null data.
                        UserSession.instance.updateCid(it)
                    }
                }
                UserSession.instance.saveCidInfo(it.data)
                // The version check starts only after the cid request emits, and its response is
                // what onNext receives.
                mModel.checkVersion()
            }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onNext = {
                val updateManager = UpdateManager.getInstance()
                if (updateManager.lastInfo?.isStatus(UpdateInfo.DownloadStatus.INIT) == false) {
                    Navigator.navigate(mRootView.getContext(), "/app/VersionActivity", enterAnim = R.anim.anim_activity_fade_in, exitAnim = 0)
                } else if (it.data != null) {
                    updateManager.setLastInfo(it.data)
                    Navigator.navigate(mRootView.getContext(), "/app/VersionActivity", enterAnim = R.anim.anim_activity_fade_in, exitAnim = 0)
                }
                setLoading(false)
            }, onError = IgnoreErrorCallback)
    }

    // Groups with more than 9 pets show only the first 9, followed by a banner item.
    private fun buildHomeItems(response: ApiResponse<IndexDataEntity>): List<HomeItem> {
        val list = mutableListOf<HomeItem>()
        response.data?.typeList?.forEach {
            val size = it.rows.size
            val item = HomeItem()
            // Groups with no rows add neither a title nor content items.
            if (size > 0) {
                item.itemType = HomeItem.ITEM_TITLE
                item.petTitle = PetItemTitle(it.id, it.name, size > 9)
                list.add(item)
            }
            // Example: 12 rows give a title, 9 content items and one banner (11 items); 5 rows
            // give a title and 5 content items.
            if (size > 9) {
                for (k in 0..8) {
                    val itemRow = HomeItem()
                    itemRow.itemType = HomeItem.ITEM_CONTENT
                    itemRow.petItem = it.rows[k]
                    list.add(itemRow)
                    if (k == 8) {
                        val itemBannder = HomeItem()
                        itemBannder.itemType = HomeItem.ITEM_BANNER
                        list.add(itemBannder)
                    }
                }
            } else {
                it.rows.forEach {
                    val itemRow = HomeItem()
                    itemRow.itemType = HomeItem.ITEM_CONTENT
                    itemRow.petItem = it
                    list.add(itemRow)
                }
            }
        }
        return list
    }

    @SuppressLint("CheckResult")
    fun loadIndexData() {
        // A new HomeData per call keeps items and user data from an earlier load out of this
        // result.
        homeData = HomeData()

        mModel.getIndexData()
            .map {
                // Items are built before the null check, but they are stored only when data is
                // non-null. When data is null, nothing is stored and the chain continues.
                val items = buildHomeItems(it)
                val data = it.data
                if (data != null) {
                    homeData?.items = items
                    homeData?.indexData = data
                }
            }
            .flatMap {
                // The index response is discarded here; the login response is logged by
                // VisitorAuthConsumer before the next stage sees it.
                mModel.login(loginParams()).doOnNext(VisitorAuthConsumer)
            }
            .flatMap {
                it.data?.userInfo?.visitor?.let {
                    UserSession.instance.routeByVisitor(it)
                }
                it.data?.baseInfo?.qiniuDomain?.let {
                    SpUtils.getInstance().put("qiniu_domain", it)
                }
                // The user is stored in homeData and the session before setRefreshing starts its
                // separate property and package requests.
                homeData?.updateUser(it.data)
                UserSession.instance.saveUser(it.data, false)
                setRefreshing()
                // The ad-config response becomes the value that onNext receives.
                mModel.getAdConfig(SystemUtils.channel)
            }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(
                onNext = {
                    mRootView.showHomeData(homeData)
                    EventBus.getDefault().post(SubmitTaskEvent("auth"))
                    if (it != null) {
                        it.data?.let {
                            AdManager2.getSuperManager().initAdInfo(it)
                            UserSession.instance.saveAdClose(it.ad_close)
                        }
                    }
                    Log.d("ACME-AD", "获取分层配置成功 ： " + it.data?.ad_close)
                },
                onError = {
                    mRootView.bindCallback(it)
                    Log.d("ACME-AD", "获取分层配置失败 ： " + it.errorMsg)
                }
            )
    }

    /**
     * Shared no-op error handler for requests whose failures the screen does not report.
     */
    private object IgnoreErrorCallback : (ApiException) -> Unit {
        override fun invoke(error: ApiException) {
            // ignore
        }

    }

    private object VisitorAuthConsumer : Consumer<ApiResponse<UserEntity>> {

        override fun accept(response: ApiResponse<UserEntity>) {
            // Logs the auth_visitor event against HomeFragment, with the server message when no
            // user data came back and success otherwise.
            LogReporter.instance
                .logEventWithPage(
                    "auth_visitor", if (response.data == null) "failed msg-" + response.msg else "success",
                    HomeFragment::class.java
                )
        }

    }
}
