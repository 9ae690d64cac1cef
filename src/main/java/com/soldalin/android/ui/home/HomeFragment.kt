/*
 * Drives the home screen: it asks HomePresenter for home data and fills a three-column grid whose
 * header holds the search box, banner and banner indicators. It also reacts to EventBus events
 * that update the user card, the hatch menu and the Cocos update progress. The presenter answers
 * through showHomeData on success or bindCallback on failure, and the loading helper switches
 * between loading, content and error states. EventBus subscriptions last from createContentView to
 * onDestroyView, so the handlers that call requireView() run while a view is in place. A Timer,
 * animators and an Rx interval run the hatch countdown, egg wobble and limit-icon pop.
 */
package com.soldalin.android.ui.home

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import app.util.LifecycleTransformers
import app.util.Toaster

import com.lorlelor.xxzc.R

import com.norrovex.core.base.BaseFragment
import com.norrovex.core.ui.loading.LoadingController as ViewLoadingHelper
import com.norrovex.lib.storage.KeyValueStore as SpUtil
import com.norrovex.lib.widget.banner.Banner
import com.norrovex.lib.widget.banner.transformer.ScaleRightTransformer
import com.norrovex.lib.widget.image.CircleImageView
import com.soldalin.android.app.AppConstants
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.event.AccountNotExistEvent
import com.soldalin.android.model.event.CountDownEvent
import com.soldalin.android.model.event.HatchMenuEvent
import com.soldalin.android.model.event.RefreshUserInfoEvent
import com.soldalin.android.model.event.UpdateCocosEvent
import com.soldalin.android.model.home.BannerHolder
import com.soldalin.android.model.home.Category
import com.soldalin.android.model.home.IndexDataEntity
import com.soldalin.android.pet.PetManager
import com.soldalin.android.pet.UserSession
import com.soldalin.android.permission.PermissionCallback
import com.soldalin.android.permission.PermissionGroups
import com.soldalin.android.ui.adapter.HomeAdapter
import com.soldalin.android.ui.dialog.UpdateDialog
import com.soldalin.android.ui.home.presenter.HomePresenter
import com.soldalin.android.ui.login.state.LoginStateManager as LoginManager
import com.soldalin.android.ui.main.HatchState
import com.soldalin.android.ui.statemap.ErrorPage
import com.soldalin.android.ui.widget.BannerIndicatorLayout
import com.soldalin.android.util.Navigator
import com.soldalin.android.util.TimeFormatter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment<HomePresenter>(), HomeView {

    /**
     * The presenter gets this fragment as its view, so its results come back through showHomeData
     * and bindCallback.
     */
    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    /**
     * The helper is created in onContentViewCreated, once for each view, because requireView()
     * only works once the view exists. Retry reloads all the home data.
     */
    private lateinit var loadingHelper: ViewLoadingHelper

    private lateinit var homeAdapter: HomeAdapter
    private lateinit var banner: Banner
    private lateinit var searchView: TextView
    private lateinit var indicatorLayout: BannerIndicatorLayout
    /**
     * Pulses the VIP icon's scale; onStop pauses it, onStart calls start() again, and onDestroy
     * cancels it.
     */
    private var pulseAnimator: ValueAnimator? = null
    private var rotateAnimation: RotateAnimation? = null
    /**
     * At most one countdown timer runs at a time, because startCountDown returns early while this
     * is non-null.
     */
    private var countDownTimer: Timer? = null
    /**
     * Drives the periodic limit-icon pop in the BEGIN state; it is disposed once the status leaves
     * BEGIN.
     */
    private var hatchDisposable: Disposable? = null
    private var scaleAnimation: ScaleAnimation? = null
    /**
     * Defaults to BEGIN and is reassigned on every hatch menu event, falling back to BEGIN when
     * the pet has no property or status.
     */
    private var hatchStatus: String = HatchState.BEGIN.value

    /**
     * The error page's retry calls requestData, so a failed load can be retried from the same
     * screen.
     */
    override fun bindCallback(error: ApiException) {
        loadingHelper.showError(error)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun accountNotExist(event: AccountNotExistEvent) {
        // Nothing happens unless retryLogin is set; otherwise the session is cleared, a toast is
        // shown and the home data is fetched again as a logged-out user.
        if (event.retryLogin) {
            UserSession.instance.logout()
            Toaster.showGlobalToast(getString(R.string.toast_account_delete_error))
            requestData()
        }
    }

    /**
     * A null data still shows content and clears the list through setList(null); only the banner
     * setup is skipped.
     */
    override fun showHomeData(data: HomeData?) {
        loadingHelper.showContent()
        homeAdapter.setList(data?.items)
        data?.indexData?.let { indexData ->
            banner.setAutoPlay(true).setPages(indexData.bannerList, BannerHolder())
                .setDelayTime(5000).start()
            indicatorLayout.setupIndicators(banner, indexData.bannerList.size)
            // Each banner with action "qq" writes its key, which may be null, under the same
            // preference key, so with several such banners the last one wins.
            indexData.bannerList.forEach { bannerItem ->
                if (bannerItem.action == "qq") {
                    SpUtil.getInstance().put("qq_group_key", bannerItem.extraData?.data?.key)
                }
            }
        }
        // Runs on every successful load; submitDeviceInfo is called from both onFinished and
        // onGranted, so the device info is sent whether or not the permissions end up granted.
        PermissionGroups.requestStorageAndPhone(mActivity as FragmentActivity, object : PermissionCallback() {
            override fun onFinished() {
                presenter?.submitDeviceInfo()
            }

            override fun onGranted() {
                presenter?.submitDeviceInfo()
            }
        })
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registration happens when the view is created, and unregistration happens in
        // onDestroyView, so each view registers once.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onContentViewCreated(savedInstanceState: Bundle?, contentView: View) {
        // Stores the current host flag each time a view is created, before any request goes out.
        SpUtil.getInstance().put("use_release_host", AppConstants.useReleaseHost)
        // Order matters: setupRecycler assigns searchView and banner, which bindClicks and onStart
        // use, and loadingHelper must exist before requestData calls showLoading.
        setupRecycler()
        bindClicks()
        refreshUserInfoView()
        loadingHelper = ViewLoadingHelper(requireView().findViewById<RecyclerView>(R.id.rv_home), object : ErrorPage() {
            override fun onRetry() {
                requestData()
            }
        })
        requestData()
        // Scale goes 1.0 to 1.05 and back to 1.0 over 1000 ms, repeating without end. The listener
        // looks the icon up each frame, and view?. skips frames once the view is gone.
        pulseAnimator = ValueAnimator.ofFloat(1.0f, 1.05f, 1.0f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            start()
            addUpdateListener {
                val value = it.animatedValue as Float
                view?.findViewById<ImageView>(R.id.iv_vip)?.scaleX = value
                view?.findViewById<ImageView>(R.id.iv_vip)?.scaleY = value
            }
        }
    }

    override fun onDestroy() {
        // Purge and cancel stop the background thread, so no further ticks post to the UI after
        // destruction.
        countDownTimer?.apply {
            purge()
            cancel()
        }
        countDownTimer = null
        pulseAnimator?.cancel()
        // Lets the adapter release whatever its items hold when the fragment itself is destroyed,
        // not just its view.
        homeAdapter.releaseAll()
        super.onDestroy()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Banner auto play runs only while the fragment is started, and onStop stops it again.
        banner.startAutoPlay()
        pulseAnimator?.start()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
        pulseAnimator?.pause()
    }

    /*
     * 宝箱菜单
     */
    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHatchMenuEvent(event: HatchMenuEvent) {
        val property = PetManager.instance.getPetProperty()
        // A status of HATCHING keeps an existing timer running, so repeated events during hatching
        // continue the same countdown instead of restarting it.
        hatchStatus = property?.petInfo?.hatchStatus ?: HatchState.BEGIN.value
        // A changed account or any status other than HATCHING stops the countdown, so a stale
        // timer never writes another pet's time.
        if (event.isChangeAccount || hatchStatus != HatchState.HATCHING.value) {
            countDownTimer?.apply {
                purge()
                cancel()
            }
            countDownTimer = null
        }

        val rl_hatch_menu = requireView().findViewById<RelativeLayout>(R.id.rl_hatch_menu)
        rl_hatch_menu.visibility = View.VISIBLE
        // The limit icon shows only in BEGIN; any other status also disposes the pop interval.
        if (hatchStatus == HatchState.BEGIN.value) {
            requireView().findViewById<ImageView>(R.id.iv_hatch_limit_icon).visibility = View.VISIBLE
        } else {
            hatchDisposable?.dispose()
            hatchDisposable = null
            requireView().findViewById<ImageView>(R.id.iv_hatch_limit_icon).visibility = View.GONE
        }
        val imgEgg = requireView().findViewById<ImageView>(R.id.ic_home_egg)
        val ic_menu_egg: Int
        // FINISH shows the dog image, and every other status shows the egg.
        if (hatchStatus != HatchState.FINISH.value) {
            ic_menu_egg = R.drawable.ic_home_egg
        } else {
            ic_menu_egg = R.drawable.ic_home_dog
        }
        ImageLoader.loadImage(context, ic_menu_egg, imgEgg)

        // Earlier animations are neutralised by zeroing their duration and repeat count instead of
        // being cancelled, so a new event does not stack wobbles or leave the icon scaled.
        scaleAnimation?.duration = 0
        scaleAnimation?.fillAfter = false

        rotateAnimation?.repeatCount = 0
        rotateAnimation?.duration = 0
        if (hatchStatus != HatchState.FINISH.value) {  //非完成状态添加Animation
            // Rotates between 0 and 3 degrees about the image centre. CycleInterpolator(3f) makes
            // three swings per 1500 ms run, and the run repeats forever.
            rotateAnimation = RotateAnimation(
                0f, 3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            rotateAnimation?.interpolator = CycleInterpolator(3f)
            rotateAnimation?.repeatCount = Animation.INFINITE
            rotateAnimation?.duration = 1500
            imgEgg.startAnimation(rotateAnimation)
        }
        if (hatchStatus == HatchState.BEGIN.value) { //空闲中
            val tvDesc = requireView().findViewById<TextView>(R.id.tv_hatch_desc)
            tvDesc.text = getString(R.string.home_click_obtain)
            val iv_hatch_limit_icon = requireView().findViewById<ImageView>(R.id.iv_hatch_limit_icon)
            if (iv_hatch_limit_icon.visibility == View.VISIBLE) {
                // Grows the icon from 0 to full size, pivoting on its left-bottom corner, over
                // 1500 ms, and keeps the final frame.
                scaleAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f).apply {
                    duration = 1500
                    fillAfter = true
                }
                // The first tick arrives 5 seconds after subscribing and then every 5 seconds.
                // Ticks are observed on the main thread and the subscription is bound to the
                // fragment lifecycle.
                hatchDisposable = Observable.interval(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(LifecycleTransformers.bindLifecycle(this))
                    .subscribe {
                        scaleAnimation?.let {
                            // Ticks after the disposable has been cleared are ignored, and the
                            // icon is looked up again in case it has since been hidden.
                            if (hatchDisposable != null) {
                                val iv_hatch_limit = requireView().findViewById<ImageView>(R.id.iv_hatch_limit_icon)
                                if (iv_hatch_limit.visibility == View.VISIBLE) {
                                    iv_hatch_limit.startAnimation(it)
                                }
                            }
                        }
                    }
            }
        } else if (hatchStatus == HatchState.HATCHING.value) {   //生成中
            // The pet status fixes the description text: END and BORN share one string, and FINISH
            // points to the pet home.
            startCountDown(event.curTime, event.targetTimeStamp)
        } else if (hatchStatus == HatchState.END.value) {// 蛋完成状态(即将孵化状态)
            val tvDesc = requireView().findViewById<TextView>(R.id.tv_hatch_desc)
            tvDesc.text = getString(R.string.home_obtain_mystic_pet)
        } else if (hatchStatus == HatchState.BORN.value) {// 孵化完成,新的宝可梦状态
            val tvDesc = requireView().findViewById<TextView>(R.id.tv_hatch_desc)
            tvDesc.text = getString(R.string.home_obtain_mystic_pet)
        } else if (hatchStatus == HatchState.FINISH.value) { // 宝可梦完成状态
            val tvDesc = requireView().findViewById<TextView>(R.id.tv_hatch_desc)
            tvDesc.text = getString(R.string.home_enter_pet_home)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCocosEvent(event: UpdateCocosEvent) {
        // While the update is visible, the progress bar and update text replace the hatch
        // description.
        if (event.visible) {
            requireView().findViewById<TextView>(R.id.tv_hatch_desc).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_update_desc).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_update_desc).text = event.desc
            requireView().findViewById<ProgressBar>(R.id.pb_update_progress).visibility =
                View.VISIBLE
            // The progress value is overloaded: -1 means the update needs confirmation through
            // UpdateDialog, -2 means check again straight away, and any other value is the
            // download progress.
            when (event.progress) {
                -1 -> {
                    requireView().findViewById<ProgressBar>(R.id.pb_update_progress)
                        .setProgress(0)
                    requireView().findViewById<RelativeLayout>(R.id.rl_hatch_menu).isEnabled = true
                    // Confirming the dialog asks the presenter to check the Cocos update again
                    // with true. The menu is re-enabled first so it can be tapped whatever the
                    // result.
                    UpdateDialog.show(mContext!!) {
                        presenter?.checkCocosUpdate(true)
                    }
                }
                -2 -> {
                    requireView().findViewById<ProgressBar>(R.id.pb_update_progress)
                        .setProgress(0)
                    requireView().findViewById<RelativeLayout>(R.id.rl_hatch_menu).isEnabled = true
                    presenter?.checkCocosUpdate(true)
                }
                else -> {
                    requireView().findViewById<ProgressBar>(R.id.pb_update_progress)
                        .setProgress(event.progress)
                    // The hatch menu is disabled while the download is in progress, so tapping it
                    // cannot open the Cocos home mid-update.
                    requireView().findViewById<RelativeLayout>(R.id.rl_hatch_menu).isEnabled = false
                }
            }
        } else {
            // Hiding the update restores the menu and the description, and hides the progress
            // views again.
            requireView().findViewById<RelativeLayout>(R.id.rl_hatch_menu).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_hatch_desc).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.pb_update_progress).visibility =
                View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_update_desc).visibility = View.INVISIBLE
        }
    }

    /**
     * 刷新个人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(event: RefreshUserInfoEvent) {
        if (event.isNeedRefresh()) {
            refreshUserInfoView()
        }
    }


    /**
     * The loading state stays until the presenter answers through showHomeData or bindCallback.
     */
    private fun requestData() {
        loadingHelper.showLoading()
        presenter?.loadHomeData()
    }

    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // Each click subscription opens a route or screen; the results are not kept, which is why
        // CheckResult is suppressed.
        clicks(searchView).subscribe {
            Navigator.navigate(mContext, "/app/SearchActivity")
        }
        clicks(requireView().findViewById<CircleImageView>(R.id.civ_avatar)).subscribe {
            LoginManager.instance.openMe(mContext!!)
        }
        clicks(requireView().findViewById<ImageView>(R.id.iv_vip)).subscribe {
            Navigator.navigate(mContext!!, "/app/VipActivity")
        }
        clicks(requireView().findViewById<LinearLayout>(R.id.ll_task_center)).subscribe {
            Navigator.navigate(mContext, "/app/TaskCenterActivity")
        }
        clicks(requireView().findViewById<RelativeLayout>(R.id.rl_hatch_menu)).subscribe {
            Navigator.openCocosHome(mContext)
        }
    }

    private fun setupRecycler() {
        // Uses three grid columns; the header is added through the adapter, not the grid.
        requireView().findViewById<RecyclerView>(R.id.rv_home).layoutManager =
            GridLayoutManager(mContext, 3)
        homeAdapter = HomeAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_home).adapter = homeAdapter
        val headerView =
            layoutInflater.inflate(R.layout.header_home_banner, requireView().findViewById<RecyclerView>(R.id.rv_home), false)
        searchView = headerView.findViewById(R.id.tv_search)
        banner = headerView.findViewById(R.id.banner_home)
        indicatorLayout = headerView.findViewById(R.id.banner_indicator)
        homeAdapter.addHeaderView(headerView)
        banner.setPageTransformer(false, ScaleRightTransformer())
        // Entries that are not BannerList are ignored. Of the actions, type_list opens a category
        // built from the extra data's title and id, qq opens a chat with its key, vip opens the
        // VIP screen, and any other action does nothing.
        banner.setOnBannerClickListener { bannerEntities, index ->
            when (val indexData = bannerEntities[index] as? IndexDataEntity.BannerList) {
                null -> {}
                else -> {
                    when (indexData.action) {
                        "type_list" -> {
                            indexData.extraData?.data?.let {
                                Navigator.navigate(
                                    mContext, "/app/CategoryActivity", CategoryActivity.buildArguments(Category(it.title, it.id))
                                )
                            }
                        }
                        "qq" -> {
                            indexData.extraData?.data?.key?.let {
                                Navigator.openQQChat(mContext, it)
                            }
                        }
                        "vip" -> {
                            Navigator.navigate(mContext, "/app/VipActivity")
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads avatar and gold straight from UserSession, so the card shows whatever the session
     * holds at call time.
     */
    private fun refreshUserInfoView() {
        ImageLoader.loadImage(mContext, UserSession.instance.avatarImage, this.requireView().findViewById<CircleImageView>(R.id.civ_avatar))
        this.requireView().findViewById<TextView>(R.id.tv_gold).text = UserSession.instance.gold2.toString()
    }

    @SuppressLint("CheckResult")
    private fun startCountDown(curTime: Long, targetTimeStamp: Long?) {
        // Returns without a valid target (null or -1) or while a timer is already running.
        if (targetTimeStamp == null || targetTimeStamp == -1L) return
        if (countDownTimer != null) return
        // A local clock starts at curTime and advances 1000 per tick, so the remaining time does
        // not depend on the device clock. For example, curTime 940000 and target 1000000 give 60,
        // then 59, and so on down.
        var startCountDown = curTime
        countDownTimer = Timer()
        // Ticks start at once and repeat every 1000 ms on the Timer's own thread, so all UI work
        // is posted through runOnUiThread.
        countDownTimer?.schedule(object : TimerTask() {
            override fun run() {
                // With no activity the tick is skipped, including the clock step, so the countdown
                // pauses rather than jumps.
                activity?.runOnUiThread {
                    // The block handed to formatDuration stops the timer and asks the presenter to
                    // move the status to END.
                    val result = TimeFormatter.formatDuration((targetTimeStamp - startCountDown) / 1000) {
                        countDownTimer?.apply {
                            purge()
                            cancel()
                        }
                        countDownTimer = null
                        //发送请求,让宝可梦状态更新到END
                        presenter?.updateHatchStatus(HatchState.END, onSuccess = {})
                    }
                    // An empty result leaves the text unchanged and posts no CountDownEvent.
                    if (!TextUtils.isEmpty(result)) {
                        this@HomeFragment.view?.findViewById<TextView>(R.id.tv_hatch_desc)?.text = result
                        EventBus.getDefault().post(CountDownEvent(result))
                    }
                    startCountDown += 1000
                }
            }
        }, 0, 1000)
    }
}
