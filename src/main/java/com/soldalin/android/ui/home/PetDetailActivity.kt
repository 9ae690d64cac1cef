/*
 * Shows one pet's detail page and lets the user open that pet. The presenter loads the detail, and
 * showPetDetail fills in the header, the guess-favorite grid, and the shared fields pid,
 * resVersion, petConfig and petData.entries. From those fields it loads the GIF resources and
 * plays an animated preview. The open buttons need the storage permission, then VIP status, an
 * earlier reward-ad unlock, gold or a reward ad, before the setting dialog appears. That dialog
 * reads the same shared fields, so it shows nothing until a detail has loaded and set pid.
 * EventBus events from other screens can close this pet, reopen its dialog or switch to another
 * pet.
 */
package com.soldalin.android.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norrovex.core.app.AppContext
import com.norrovex.core.base.StatusBarValue as StatusBar
import com.norrovex.core.ui.loading.LoadingController as LoadingView
import com.norrovex.lib.util.BundleBuilder
import com.norrovex.lib.util.DensityUtils
import com.lorlelor.xxzc.R
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.app.UiStrings
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.floating.data.PetRepository
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.pet.LogReporter
import com.soldalin.android.pet.PetOpenManager
import com.soldalin.android.pet.PetResourceLoader
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.pet.TaskManager
import com.soldalin.android.pet.UserSession
import com.soldalin.android.pet.model.GifMaps
import com.soldalin.android.permission.StoragePermissionChecker
import com.soldalin.android.util.Navigator
import com.soldalin.android.util.ShareHelper
import com.soldalin.android.model.DialogAdInfo
import com.soldalin.android.model.PetSetting
import com.soldalin.android.model.event.MenuBackEvent
import com.soldalin.android.model.event.ShowDialogEvent
import com.soldalin.android.model.home.PetConfigEntity
import com.soldalin.android.model.home.PetDetailInfo
import com.soldalin.android.model.home.PetInfo
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.core.PreviewActionView
import com.soldalin.android.ui.core.pet.PetConfigMapper
import com.soldalin.android.ui.dialog.BannerAdDialog
import com.soldalin.android.ui.dialog.PetSettingDialog
import com.soldalin.android.ui.home.presenter.PetDetailPresenter
import com.soldalin.android.ui.statemap.ErrorPage

import com.norrovex.core.net.exception.ErrorThrowable as ApiException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The same route path is passed to Navigator in onMenuBackEvent to open another pet's detail page.
 */
@Route(path = "/app/PetDetailActivity")
class PetDetailActivity : ThirdPartActivity<PetDetailPresenter>(), com.soldalin.android.ui.home.PetDetailView {

    /**
     * Assigned in initView before loadPetDetail runs, because showPetDetail calls setList on it.
     */
    private lateinit var favoriteAdapter : com.soldalin.android.ui.adapter.FavoriteAdapter
    /** Currently shown pet setting dialog. */
    private var settingDialog: PetSettingDialog? = null

    /** Set from intent extras (see [onNewIntent]). */
    @Autowired(name = "id")
    @JvmField
    var petId: String = ""

    /**
     * Only the exact string "true" (autoShowFlag) opens the setting dialog automatically.
     * onNewIntent sets it to null when the "show" extra is absent, and null never matches.
     */
    @Autowired(name = "show")
    @JvmField
    var showFlag: String? = "false"

    /**
     * Written into the "show" extra by onShowDialogEvent and compared with showFlag in
     * showPetDetail.
     */
    private val autoShowFlag = "true"

    /** Pet ID returned by the detail API, used for share + resource loading. */
    private var pid = ""

    /** Resource version string from the detail API. */
    private var resVersion = ""

    /** Raw GIF resource list — populated after [PetDetailView.showPetDetail]. */
    private val petData = GifMaps()

    /** Parsed pet configuration from the API detail response. */
    private var petConfig: PetConfigEntity? = null

    /** Fully assembled model; null until resources finish loading. */
    private var petInfo: PetInfo? = null

    /**
     * Opaque handle delivered by the banner-ad callback, passed to AdLoader.release in onDestroy.
     */
    private var adRef: Any? = null

    /**
     * Set to `true` after the reward ad unlocks the pet.
     * Reset in [onNewIntent].
     */
    private var unlocked = false

    /** Loading view; retrying reloads the pet detail. */
    private val loadingView: LoadingView by lazy {
        // The error page's retry runs loadPetDetail again, which shows the loading view once more.
        LoadingView(this@PetDetailActivity, object : ErrorPage() {
            override fun onRetry() = loadPetDetail()
        })
    }

    /**
     * Order matters: the adapter must exist before loadPetDetail can deliver a result to
     * showPetDetail.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        ImageLoader.loadImage(this, R.drawable.bg_preview, imageView(ViewIds.iv_preview_bg))

        favoriteAdapter = com.soldalin.android.ui.adapter.FavoriteAdapter()
        // ── Guess-favorite RecyclerView ──────────────────────────────
        recyclerView(ViewIds.rv_guess_favorite).apply {
            // Nested scrolling is turned off for the grid, which lays out three items per row.
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(this@PetDetailActivity, 3)
            // attachToRoot is false because the adapter attaches the footer itself.
            val footerView = LayoutInflater.from(this@PetDetailActivity).inflate(R.layout.footer_detail_favorite, this, false)
            favoriteAdapter.addFooterView(footerView)
            // The footer's change button asks the presenter for a new list and replaces every
            // adapter item with its petList.
            viewClicks(footerView.findViewById<ImageView>(R.id.btn_changed)).subscribe {
               presenter?.loadPetList {
                   favoriteAdapter.setList(it.petList)
               }
            }
            adapter = favoriteAdapter
        }

        bindClickListeners()
        loadPetDetail()

        // ── Banner ad ────────────────────────────────────────────────
        AdLoader.loadBannerAd(this, relativeLayout(ViewIds.rl_ad), "Pet_Detail"){
            adRef = it
        }
    }

    /**
     * API failures go to the loading view's error page, whose retry calls loadPetDetail.
     */
    override fun bindCallback(t: ApiException) {
        loadingView.showError(t)
    }

    override fun createPresenter(): PetDetailPresenter {
        return PetDetailPresenter(this)
    }

    /**
     * Binds [data] (the full detail response) to the UI.
     */
    override fun showPetDetail(data: PetDetailInfo) {
        // A null petFavorite passes a null list to setList.
        favoriteAdapter.setList(data.petFavorite?.petList)
        petConfig = data.petConfig
        data.petDetail?.pet_detail?.let { info ->
            // ── Header ───────────────────────────────────────────────────
            textView(ViewIds.tv_tool_title).let {
                it.text = info.name
            }
            textView(ViewIds.tv_uploader).let {
                // Hidden when uploader is null or empty: for null, isEmpty() yields null and null
                // != false is true; for "" the check is true != false. Any other value shows the
                // row.
                it.visibility = if (info.uploader?.isEmpty() != false) View.GONE else View.VISIBLE
                it.text = getString(R.string.home_detail_uploader) + info.uploader
            }
            pid = info.pid
            // A null resVersion in the response leaves the previous value in place.
            info.resVersion?.let { resVersion = it }
        }

        // Build the intermediate GifMapEntry list from the flat config arrays.
        petData.entries = arrayListOf()
        petConfig?.config?.actionsGif?.forEach { params ->
            petData.entries?.add(
                GifMaps.GifMapEntry(
                    params.type, params.gif, params.left, params.top,
                    params.x, params.y, params.speaks
                )
            )
        }
        // Button state depends on petId's open state, so it is recomputed on every detail load.
        refreshVipLayout()
        dismissSettingDialog()
        // The entries list is non-null because it was assigned just above. The callback builds a
        // PetInfo without a setting, shows the preview at 80×120 dp and hides the loading view.
        PetResourceLoader.instance.loadResource(this, pid, resVersion, petData.entries!!){ r->
            petInfo = PetInfo(petId, petConfig, r, null)
            previewActionView(ViewIds.preview_action)?.show(
                PetConfigMapper.buildPetParams(petInfo),
                DensityUtils.dp2px(this@PetDetailActivity, 80f),
                DensityUtils.dp2px(this@PetDetailActivity, 120f)
            )
            loadingView.dismiss()
        }
        // Runs for launches from onShowDialogEvent, which pass "true", and shows a dialog that has
        // a cancel option.
        if (autoShowFlag == showFlag) {
            showSettingDialog(showCancel = true)
        }
    }

    /**
     * Back does not finish the activity directly. Only the right button of exitWithAd's dialog
     * calls finish.
     */
    override fun onBackPressed() {
        exitWithAd()
    }

    /**
     * Releases the ad and clears the preview and the shared state. The unregister here pairs with
     * the register in onCreateView.
     */
    override fun onDestroy() {
        AdLoader.release(adRef)
        petData.entries?.clear()

        val preview = previewActionView(ViewIds.preview_action)
        preview?.dismiss()
        EventBus.getDefault().unregister(this)
        // Clear config / info references.
        petConfig = null
        petInfo = null
        adRef = null
        super.onDestroy()
    }

    /**
     * If the event targets *this* pet, delete it and reset the button.
     * If it targets a *different* pet, open that pet's detail instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMenuBackEvent(event: MenuBackEvent) {
        // Same pet: close it and recompute the buttons. Any other id opens a detail page for that
        // pet, with the id in the bundle.
        if (event.id == petId) {
            PetOpenManager.instance.tryClosePet(event.id)
            updateButtonState()
        } else {
            Navigator.navigate(context,"/app/PetDetailActivity", buildArguments(event.id))
        }
    }

    /**
     * Reuses this activity for another pet. The fields are updated before loadPetDetail because it
     * reads petId. unlocked is reset so one pet's ad unlock does not carry over to the next. A
     * null intent changes nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
             petId = it.getStringExtra("id") ?: ""
             showFlag = it.getStringExtra("show")
             previewActionView(ViewIds.preview_action)?.dismiss()
             loadPetDetail()
             unlocked = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowDialogEvent(event: ShowDialogEvent) {
        // Any open dialog is closed first. For another pet, a new detail is started with
        // show="true", so its showPetDetail opens the dialog once loaded.
        dismissSettingDialog()
        if (event.id == petId) {
            showSettingDialog(showCancel = true)
        } else {
            val intent = Intent(context, PetDetailActivity::class.java)
            intent.putExtra("id", event.id)
            intent.putExtra("show", autoShowFlag)
            context?.startActivity(intent)
        }
    }

    override fun onCreateView(parentView: ViewGroup, inflater: LayoutInflater): View {
        // Injection must come first: it fills petId and showFlag from the extras before
        // loadPetDetail runs in initView.
        ARouter.getInstance().inject(this@PetDetailActivity)
        EventBus.getDefault().register(this@PetDetailActivity)
        return inflater.inflate(R.layout.activity_pet_detail, parentView, false)
    }

    /** Requests the full-screen status-bar mode for this activity. */
    override fun setupStatusBar(statusBar: StatusBar) {
        super.setupStatusBar(statusBar)
        statusBar.setMode(StatusBar.Mode.FULLSCREEN)
    }

    /** Shows the loading view and delegates to [PetDetailPresenter.loadDetail]. */
    private fun loadPetDetail() {
        loadingView.show()
        // The presenter's callback scrolls the page back to the top.
        presenter?.loadDetail(petId) { findViewById<NestedScrollView>(ViewIds.nsv_detail).smoothScrollTo(0, 0) }
    }

    private fun dismissSettingDialog() {
        // Dismisses only a dialog that is currently showing; a null dialog is skipped.
        if (settingDialog?.isShowing == true) settingDialog?.dismiss()
    }

    /**
     * Wires up all interactive views.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        // ── Navigation ───────────────────────────────────────────────
        clicks(R.id.iv_back).subscribe { exitWithAd() }
        // VIP upsell → VIP activity
        clicks(R.id.btn_vip_open).subscribe {
            Navigator.navigate(context,"/app/VipActivity")
        }
        // Share pet detail as a web page
        clicks(R.id.iv_share).subscribe {
            ShareHelper.shareWebPage(context!!, pid)
        }
        // VIP button: if permission is denied, the button state is refreshed; if it is granted,
        // the setting dialog is shown.
        clicks(R.id.btn_open_vip).subscribe {
            StoragePermissionChecker.checkStorageWithId(this@PetDetailActivity, petId){
                if (!it) {
                    updateButtonState()
                } else {
                    showSettingDialog()
                }
            }
        }
        // ── Open button for non-VIP users ────────────────────────────
        clicks(R.id.btn_open_visitor).subscribe {
            StoragePermissionChecker.checkStorageWithId(this@PetDetailActivity, petId){
                if (!it) {
                    updateButtonState()
                }else{
                    // Gating applies only when the pet is not unlocked and ads are not closed. If
                    // the open limit is reached, nothing happens. With gold2 below 200 (say 150),
                    // the reward ad plays. At 200 or more, a dialog offers gold on the left, which
                    // opens with isAutoOpen, or the video on the right. Unlocked users, or users
                    // with ads closed, skip straight to the dialog.
                    if (!unlocked && !UserSession.instance.isAdClosed()) {
                        if (PetOpenManager.instance.isLimitReached(petId)) {
                            return@checkStorageWithId
                        }
                        if (UserSession.instance.gold2 < 200) {
                            showRewardAd()
                            return@checkStorageWithId
                        }
                        UiStrings.also {
                            BannerAdDialog.show(
                                this@PetDetailActivity,
                                DialogAdInfo(
                                    title = it.text16,
                                    desc = it.text9,
                                    leftText = "200金币",
                                    rightText = it.text4,
                                    videoRight = true
                                ),
                                clickLeftListener = {
                                    showSettingDialog(isAutoOpen = true)
                                },
                                clickRightListener = {
                                    showRewardAd()
                                }
                            )
                        }
                        return@checkStorageWithId
                    }
                    showSettingDialog()
                }
            }
        }
    }

    private fun showRewardAd() {
        // On a false result nothing changes. On true the buttons switch to open, the dialog
        // appears and later visitor clicks skip the gating.
        AdLoader.loadRewardAd(this@PetDetailActivity, "Pet_Detail"){
            if (it) {
                setOpenButtons()
                showSettingDialog()
                unlocked = true
            }
        }
    }

    private fun showSettingDialog(showCancel: Boolean = false, isAutoOpen: Boolean = false) {
        // Returns without showing anything when the open limit is reached or pid is still empty,
        // that is, before a detail has loaded.
        if (PetOpenManager.instance.isLimitReached(petId)) return
        if (pid.isNotEmpty()) {
            settingDialog = PetSettingDialog.create(
                this@PetDetailActivity, showCancel,
                ResourceUrls.instance.getPreviewUrl(pid, resVersion)
            ) { setting ->
                // Remove the already opened pet before opening it again.
                if (PetOpenManager.instance.isOpened(petId)) {
                    PetRepository.instance.deletePet(petId)
                }
                // Resources are loaded again with the current pid and resVersion; the loaded data
                // goes to handlePetOpened.
                PetResourceLoader.instance.loadResource(this@PetDetailActivity, pid, resVersion, petData.entries!!){
                    handlePetOpened(it,setting, isAutoOpen)
                }
            }
            // create replaces any earlier dialog reference; the new one is shown if it is not
            // already showing.
            settingDialog?.let {
                if (!it.isShowing) it.show()
            }
        }
    }

    /**
     * Updates the button state based on VIP status and ad-unlock state.
     */
    private fun updateButtonState() {
        // VIP users and ad-unlocked users get the open drawables. Otherwise only the visitor
        // button is changed.
        if (UserSession.instance.isVip || unlocked) { setOpenButtons() }
        else { setFreeButton() }
    }

    /**
     * Shows the VIP or non-VIP layout, then the closed buttons if the pet
     * is already open, otherwise the current button state.
     */
    private fun refreshVipLayout() {
        if (UserSession.instance.isVip) {
            linearLayout(ViewIds.ll_vip).visibility = View.VISIBLE
            linearLayout(ViewIds.ll_not_vip).visibility = View.GONE
        } else {
            linearLayout(ViewIds.ll_vip).visibility = View.GONE
            linearLayout(ViewIds.ll_not_vip).visibility = View.VISIBLE
        }
        // An opened pet shows the close drawables whatever the VIP state.
        if (PetOpenManager.instance.isOpened(petId)) {
            setClosedButtons()
        } else {
            updateButtonState()
        }
    }

    /**
     * Button state for a pet that is currently open.
     */
    private fun setClosedButtons() {
        textView(ViewIds.btn_open_vip).background = androidx.core.content.ContextCompat.getDrawable(context!!, R.drawable.ic_close_pet_vip)
        textView(ViewIds.btn_open_visitor).background = androidx.core.content.ContextCompat.getDrawable(context!!, R.drawable.ic_close_pet_not_vip)
    }

    /**
     * Button state for a pet that can be opened.
     */
    private fun setOpenButtons() {
        textView(ViewIds.btn_open_vip).background = androidx.core.content.ContextCompat.getDrawable(context!!, R.drawable.ic_open_pet_vip)
        textView(ViewIds.btn_open_visitor).background = androidx.core.content.ContextCompat.getDrawable(context!!, R.drawable.ic_open_pet_not_vip)
    }

    /**
     * Button state for non-VIP users before the pet is unlocked.
     */
    private fun setFreeButton() {
        textView(ViewIds.btn_open_visitor).background = androidx.core.content.ContextCompat.getDrawable(context!!, R.drawable.ic_free_open)
    }

    /**
     * Called by [PetSettingDialog.factory] after the user confirms enabling the
     * pet and the resource files have finished downloading.
     */
    private fun handlePetOpened(data: GifMaps?, petSetting: PetSetting, isAutoOpen: Boolean) {
        // Missing resource data ends the open flow without saving or changing state.
        data ?: return
        // The saved PetInfo carries the chosen setting and is stored with the application context,
        // not this activity.
        petInfo = PetInfo(petId, petConfig, data, petSetting)
        PetRepository.instance.savePet(AppContext.instance.context, petInfo)

        // The pet is then shown as closed-able, marked open, and an event is logged with its pid.
        setClosedButtons()
        PetOpenManager.instance.openPet(petId)

        LogReporter.instance.logEventWithPage("pet_opened", "pid-$pid",PetDetailActivity::class.java)

        presenter?.onPetOpened()
        // Report the open_pet action while the task status is 0.
        if (TaskManager.instance.getOpenPetStatus() == 0) {
            presenter?.logAction("open_pet")
        }
        // refreshPetState runs only for the gold path (isAutoOpen); every successful open then
        // navigates home.
        if (isAutoOpen) presenter?.refreshPetState()
        Navigator.goHome(this@PetDetailActivity)
    }

    /** Shows a confirmation banner ad before navigating back. */
    private fun exitWithAd() {
        UiStrings.also {
            // Only the right button finishes the activity; no left listener is set.
            BannerAdDialog.show(this@PetDetailActivity, DialogAdInfo(
                title = it.text15,
                desc = it.text8,
                leftText = it.text2,
                rightText = it.text1
            ), clickRightListener = { finish() })
        }
    }

    // ── View lookups by id ───────────────────────────────────────────
    private fun imageView(id: Int): ImageView = findViewById(id)

    private fun textView(id: Int): TextView = findViewById(id)

    private fun linearLayout(id: Int): LinearLayout = findViewById(id)

    private fun relativeLayout(id: Int): RelativeLayout = findViewById(id)

    private fun recyclerView(id: Int): RecyclerView = findViewById(id)

    /**
     * Returns a nullable view; callers use ?. so a missing preview view is skipped.
     */
    private fun previewActionView(id: Int): PreviewActionView? = findViewById(id)

    companion object {
        // The "id" key matches the @Autowired name, so ARouter injection fills petId in the opened
        // page.
        fun buildArguments(petId: String): Bundle {
            return BundleBuilder.withString("id", petId).build()
        }
    }
}
