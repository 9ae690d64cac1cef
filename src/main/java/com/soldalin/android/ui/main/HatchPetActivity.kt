/*
 * Runs a pet-hatching screen that moves through the states BEGIN, HATCHING, END and BORN, kept as
 * code strings in hatchStatus. initViews binds taps and asks the presenter to hatch behind a
 * loading overlay. Each HatchMenuEvent then reloads the status from PetManager, draws the matching
 * state and reveals the content. Taps on the hatch image advance the state through presenter
 * callbacks, and an ad must finish before HATCHING becomes END. The activity registers with
 * EventBus when its content view is created, and onDestroy unregisters it, disposes timers and
 * cancels the shake animation.
 */
package com.soldalin.android.ui.main

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBar
import com.norrovex.core.ui.loading.LoadingController as LoadingHelper
import com.lorlelor.xxzc.R.id.iv_egg
import com.lorlelor.xxzc.R.id.iv_hatch
import com.lorlelor.xxzc.R.id.iv_hatch_out
import com.lorlelor.xxzc.R.id.iv_particle
import com.lorlelor.xxzc.R.id.rl_hatch
import com.lorlelor.xxzc.R.id.tv_hatch_status
import com.lorlelor.xxzc.R.id.tv_hatch_time
import com.lorlelor.xxzc.R.id.vs_hatch_view
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.app.UiStrings
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.DialogAdInfo
import com.soldalin.android.model.event.CountDownEvent
import com.soldalin.android.model.event.HatchMenuEvent
import com.soldalin.android.pet.PetManager
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.dialog.BannerAdDialog
import com.soldalin.android.ui.statemap.ErrorPage
import com.soldalin.android.ui.main.HatchState as HatchStatus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.TimeUnit

@Route(path = "/app/HatchPetActivity")
class HatchPetActivity: ThirdPartActivity<HatchPresenter>() {

    private var commitButton: ImageView? = null
    private var petNameEdit: EditText? = null
    private var eggAnimation: RotateAnimation? = null
    /**
     * Drives the periodic egg shake. It is disposed before any restart and whenever the hatched
     * state is drawn, so at most one shake timer runs.
     */
    private var timerDisposable: Disposable? = null
    private var hatchDisposable: Disposable? = null

    /**
     * Starts as BEGIN but is overwritten from PetManager on every HatchMenuEvent and by presenter
     * callbacks after taps. The tap handler branches on this value, not on what the screen
     * currently shows.
     */
    private var hatchStatus: String = HatchStatus.BEGIN.code()

    /**
     * Lazy so that findViewById runs only after the content view exists; the first access is
     * requestHatch from initViews. Retry on the error page calls requestHatch again, which shows
     * the loading overlay before the new request.
     */
    private val loadingHelper: LoadingHelper by lazy {
        LoadingHelper(findViewById<RelativeLayout>(rl_hatch), object :
            ErrorPage() {
            override fun onRetry() {
                requestHatch()
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun showBeginState() {
        findViewById<TextView>(tv_hatch_status).text = getString(R.string.hatch_obtain_get_pet)
        findViewById<ImageView>(iv_hatch_out).visibility = View.GONE

        // INVISIBLE rather than GONE keeps the timer's layout space, so the surrounding views do
        // not shift between states.
        findViewById<TextView>(tv_hatch_time).visibility = View.INVISIBLE
        ImageLoader.loadImage(context, R.drawable.ic_hatch_now, findViewById<ImageView>(iv_hatch))
        startEggShake()
    }

    private fun requestHatch() {
        loadingHelper.showLoading()
        presenter?.hatch()
    }

    /**
     * Also called on every CountDownEvent while the status is END, so it must give the same result
     * when repeated. Stopping the shake timer first keeps a hidden egg from being animated.
     */
    private fun showHatchedState() {
        timerDisposable?.dispose()
        timerDisposable = null
        findViewById<TextView>(tv_hatch_status).text = getString(R.string.hatch_pet_hatched)
        findViewById<TextView>(tv_hatch_time).text = getString(R.string.hatch_enter_pet_home)
        findViewById<ImageView>(iv_egg).visibility = View.GONE
        findViewById<ImageView>(iv_particle).visibility = View.GONE
        findViewById<ImageView>(iv_hatch_out).visibility = View.VISIBLE
        findViewById<TextView>(tv_hatch_time).visibility = View.VISIBLE
        ImageLoader.loadImage(context, R.drawable.ic_hatch_now, findViewById<ImageView>(iv_hatch))
    }

    @SuppressLint("CheckResult")
    private fun showHatchingState() {
        findViewById<TextView>(tv_hatch_status).text = getString(R.string.hatch_pet_hatching)
        // The drawable is replaced on each call. The safe cast only starts playback when the
        // resource is an AnimationDrawable; otherwise it shows as a static image.
        findViewById<ImageView>(iv_particle).setImageDrawable(getDrawable(R.drawable.fuhuazhonglizi))
        val animationDrawable = findViewById<ImageView>(iv_particle).drawable as? AnimationDrawable
        animationDrawable?.start()

        findViewById<ImageView>(iv_hatch_out).visibility = View.GONE

        findViewById<TextView>(tv_hatch_time).visibility = View.VISIBLE
        ImageLoader.loadImage(context, R.drawable.ic_hatch_soon, findViewById<ImageView>(iv_hatch))
        startEggShake()
    }

    @SuppressLint("CheckResult")
    private fun bindClickEvents() {
        clicks(R.id.iv_back).subscribe {
            finish()
        }
        // Status codes that match no branch are ignored, so a tap does nothing until a known
        // status is set.
        clicks(R.id.iv_hatch).subscribe {
            when(hatchStatus) {
                HatchStatus.BEGIN.code() -> {
                    // The status changes and the dialog appears only inside the presenter's
                    // callback, not when the tap happens.
                    presenter?.startHatch {
                        hatchStatus = HatchStatus.HATCHING.code()
                        UiStrings.run {
                            BannerAdDialog.show(this@HatchPetActivity, DialogAdInfo(
                                this.getHatchStartTitle(),
                                this.getHatchStartContent(),
                                rightText = this.text3,
                                adId = this.getBannerAdId()
                            )){}
                        }

                    }
                }
                HatchStatus.HATCHING.code() -> {
                    // The callback's flag gates the transition: if it is false, the status stays
                    // HATCHING and a later tap shows the ad again.
                    AdLoader.showAd(this,"Hatch_Pet") {
                        if (it) {
                            presenter?.moveToStatus(HatchStatus.END) {
                                hatchStatus = HatchStatus.END.code()
                                showHatchedState()
                                UiStrings.run {
                                    BannerAdDialog.show(this@HatchPetActivity, DialogAdInfo(
                                        this.getHatchEndTitle(),
                                        this.getHatchEndContent(),
                                        rightText = this.text3,
                                        adId = this.getBannerAdId()
                                    )){}
                                }
                                hatchDisposable?.dispose()
                                hatchDisposable = null
                            }
                        }
                    }
                }
                HatchStatus.END.code() -> {
                    val animationDrawable = findViewById<ImageView>(iv_hatch_out).drawable as? AnimationDrawable
                    // Switch to BORN only after the hatch-out animation has played once
                    val allTime = if (animationDrawable != null) { (animationDrawable.getDuration(0) * animationDrawable.numberOfFrames).toLong() } else { 0L }
                    animationDrawable?.start()
                    presenter?.moveToStatus(HatchStatus.BORN, allTime) {
                        hatchStatus = HatchStatus.BORN.code()
                    }
                }
            }
        }
    }

    /**
     * Returns early once the stub can no longer be found, for example after it has been inflated
     * and replaced, so repeated BORN events do not inflate it twice.
     */
    private fun showHatchOutView(delay: Long) {
        findViewById<ViewStub>(vs_hatch_view) ?: return
        Handler(Looper.getMainLooper()).postDelayed({
            // The stub is looked up again after the delay, because another posted call may have
            // inflated it in the meantime.
            val hatchView = findViewById<ViewStub>(vs_hatch_view)?.inflate() ?: return@postDelayed
            ImageLoader.loadThumbnail(this, R.drawable.dog, hatchView.findViewById<ImageView>(R.id.iv_dog))
            petNameEdit = hatchView.findViewById<EditText>(R.id.et_pet_name)
            commitButton = hatchView.findViewById<ImageView>(R.id.iv_commit)
            commitButton?.let {
                clicksOf(it).subscribe {
                    val petName = petNameEdit?.text.toString()
                    // The name is trimmed before it is passed to the presenter; an empty field
                    // passes an empty string.
                    presenter?.savePetName(petName.trim())
                }
            }
        }, delay)
    }

    @SuppressLint("CheckResult")
    private fun startEggShake() {
        timerDisposable?.dispose()
        timerDisposable = null
        // A 3-degree rotation around the view's centre. CycleInterpolator(3f) makes it swing back
        // and forth three times within the 1000 ms duration.
        eggAnimation = RotateAnimation(0f, 3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        eggAnimation?.interpolator = CycleInterpolator(3f)
        eggAnimation?.duration = 1000
        // interval emits first after 3 seconds, so doOnSubscribe starts one shake immediately.
        // Emissions arrive on a background scheduler, and observeOn moves each shake to the main
        // thread so the view can be touched.
        timerDisposable = Observable.interval(3, TimeUnit.SECONDS)
            .doOnSubscribe {
                findViewById<ImageView>(iv_egg)?.startAnimation(eggAnimation)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                findViewById<ImageView>(iv_egg)?.startAnimation(eggAnimation)
            }
    }

    override fun initViews(contentView: View, arguments: Bundle?) {
        // Taps are bound before the request, so the hatch image responds as soon as the loading
        // overlay is dismissed.
        bindClickEvents()
        requestHatch()
    }

    override fun createPresenter(): HatchPresenter = HatchPresenter(this)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountDownEvent(event: CountDownEvent) {
        // While the status is END, showHatchedState runs next and overwrites this text with the
        // enter-pet-home string, so the countdown is visible only in the other states.
        findViewById<TextView>(tv_hatch_time).text = event.time
        if (hatchStatus == HatchStatus.END.code()) {
            showHatchedState()
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in createContentView. Timers and the animation are released
        // here so they stop touching this activity's views after it is destroyed.
        EventBus.getDefault().unregister(this)
        timerDisposable?.dispose()
        timerDisposable = null
        hatchDisposable?.dispose()
        hatchDisposable = null
        eggAnimation?.cancel()
        eggAnimation = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHatchMenuEvent(event: HatchMenuEvent) {
        // Falls back to BEGIN when no pet property or pet info is available.
        hatchStatus = PetManager.instance.getPetProperty()?.petInfo?.hatchStatus ?: HatchStatus.BEGIN.code()
        when(hatchStatus) {
            HatchStatus.BEGIN.code() -> {
                showBeginState()
            }
            HatchStatus.HATCHING.code() -> {
                showHatchingState()
            }
            HatchStatus.END.code() -> {
                showHatchedState()
            }
            HatchStatus.BORN.code() -> {
                showHatchOutView(event.delayVisibleTime)
            }
        }
        // The loading overlay is dismissed for every status, including codes that match no branch.
        loadingHelper.showContent()
    }

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        // Registering here, before initViews starts the request, means the subscriber is already
        // in place when the events arrive.
        EventBus.getDefault().register(this)
        return from.inflate(R.layout.activity_hatch_pet, parentView, false)
    }

    override fun setupStatusBar(statusBar: StatusBar) {
        super.setupStatusBar(statusBar)
        // Applied after the base setup so that fullscreen mode takes effect over it.
        statusBar.setMode(StatusBar.Mode.FULLSCREEN)
    }
}
