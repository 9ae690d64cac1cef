/*
 * Runs the daily sign-in screen. It offers a plain sign-in, an ad-gated doubled sign-in, a streak
 * bar capped at seven, and a grid of lottery cards. Each action calls SignInPresenter, and its
 * callback opens a BannerAdDialog; the dialog buttons lead back to refreshSignView, which rereads
 * TaskManager and UserSession and redraws the views. The activity registers with EventBus when its
 * content view is built and unregisters in onDestroy, so a RefreshUserInfoEvent can also trigger a
 * redraw. One looping pulse animator on the double icon follows the activity lifecycle.
 */
package com.soldalin.android.ui.me

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBarConfig
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.app.UiStrings
import com.soldalin.android.model.DialogAdInfo
import com.soldalin.android.model.event.RefreshUserInfoEvent
import com.soldalin.android.pet.TaskManager
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.adapter.SignCardAdapter
import com.soldalin.android.ui.dialog.BannerAdDialog
import com.soldalin.android.ui.me.presenter.SignInPresenter
import com.soldalin.android.ui.widget.SeekBarFloat
import com.soldalin.android.util.HtmlSpanUtils as SignTextUtil
import app.util.Toaster
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/SignInActivity")
class SignInActivity : ThirdPartActivity<SignInPresenter>() {

    private lateinit var signCardAdapter: SignCardAdapter
    /**
     * Holds the looping pulse on iv_sign_double so a redraw can cancel it before making a new one,
     * and so lifecycle callbacks can pause, start or cancel it.
     */
    private var signAnimator: ValueAnimator? = null

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        // Registers before initView runs, so events arrive from the first draw; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
        return from.inflate(R.layout.activitiy_sign_in, parentView, false)
    }

    override fun initStatusBar(statusBar: StatusBarConfig) {
        super.initStatusBar(statusBar)
        statusBar.setMode(StatusBarConfig.Mode.FULLSCREEN)
    }

    override fun createPresenter(): SignInPresenter {
        return SignInPresenter(this)
    }

    /**
     * The left button only redraws. The right button does something only when withLottery is true:
     * it loads the "Lottery" ad, and only if that ad loaded does it ask the presenter for the
     * reward and then redraw. A failed load leaves the view as it was.
     */
    private fun showAdWithCallbacks(
        scene: String = "",
        sourceName: String = "",
        reward: Int?,
        isDouble: Boolean = false,
        withLottery: Boolean = false
    ) {
        BannerAdDialog.show(
            this,
            DialogAdInfo(
                UiStrings.lotteryDialogTitle,
                UiStrings.lotteryDialogContent,
                reward,
                scene,
                false,
                sourceName,
                isDouble,
                false
            ),
            clickLeftListener = {
                refreshSignView()
            },
            clickRightListener = {
                // 抽奖
                if (withLottery) {
                    AdLoader.loadAd(this, "Lottery") { isLoaded ->
                        if (isLoaded) {
                            getPresenter()?.receiveLotteryReward {
                                refreshSignView()
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * The reward passed in from the presenter's sign-in callback is shown in the dialog; only the
     * right button has a listener, and it redraws the screen.
     */
    private fun showSignSuccessAd(integer: Int?) {
        BannerAdDialog.show(
            this,
            DialogAdInfo(
                UiStrings.signDialogTitle,
                UiStrings.signDialogContent,
                integer,
                null,
                false,
                UiStrings.defaultSourceName,
                false,
                false
            ),
            clickRightListener = {
                refreshSignView()
            }
        )
    }

    /**
     * If today is already signed, only a toast is shown. A doubled sign-in loads the "Sign_In" ad
     * first and calls signIn(1) only if it loaded, otherwise nothing happens; a plain sign-in
     * calls signIn(0) directly.
     */
    private fun signIn(isDouble: Boolean) {
        if (TaskManager.instance.isSigned()) {
            Toaster.instance.showGlobalToast(getString(R.string.me_today_already_sign_in))
        } else {
            if (isDouble) {
                AdLoader.loadAd(this, "Sign_In") { isLoaded ->
                    if (isLoaded) {
                        getPresenter()?.signIn(1) {
                            showSignSuccessAd(it)
                        }
                    }
                }
            } else {
                getPresenter()?.signIn(0) {
                    showSignSuccessAd(it)
                }
            }

        }
    }

    /**
     * The value returned by each subscribe call is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        clicks(R.id.iv_back).subscribe {
            finish()
        }
        clicks(R.id.tv_sign_in_now).subscribe {
            signIn(false)
        }
        clicks(R.id.tv_sign_in_double).subscribe {
            signIn(true)

        }
    }

    /**
     * When signed, this hides the double button and its icon, shows the "over" label, and disables
     * the sign-in button with its finished text. The title shows signCount as a streak, and the
     * bar shows signCount capped at 7.
     */
    private fun refreshSignView() {
        val isSigned = TaskManager.instance.isSigned()
        findViewById<View>(ViewIds.tv_sign_in_double).visibility =
            if (isSigned) View.GONE else View.VISIBLE
        findViewById<View>(ViewIds.iv_sign_double).visibility =
            if (isSigned) View.GONE else View.VISIBLE
        findViewById<View>(ViewIds.tv_sign_in_double_over).visibility =
            if (isSigned) View.VISIBLE else View.GONE
        findViewById<TextView>(ViewIds.tv_sign_in_now).text = getString(
            if (isSigned) R.string.me_sign_in_single_over
            else R.string.me_sign_in_single
        )
        findViewById<TextView>(ViewIds.tv_sign_in_now).isEnabled = !isSigned
        findViewById<TextView>(ViewIds.tv_sign_in_title).text =
            SignTextUtil.formatContinuousSignDays(UserSession.instance.signCount)
        val iv = findViewById<View>(ViewIds.iv_sign_double)
        // The icon pulses only while it is visible; cancelling first keeps repeated redraws from
        // stacking infinite animators.
        if (iv.visibility == View.VISIBLE) {
            signAnimator?.cancel()
            signAnimator =
                ValueAnimator.ofFloat(1f, 1.05f, 1f).apply {
                    this.duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                    start()
                    addUpdateListener { animation ->
                        val value: Float = animation.animatedValue as Float
                        findViewById<View>(ViewIds.iv_sign_double).scaleX = value
                        findViewById<View>(ViewIds.iv_sign_double).scaleY = value
                    }
                }
        }

        // Example: a signCount of 10 gives a progress of 7f, so the bar never goes past its
        // seventh step.
        var progress = UserSession.instance.signCount * 1f
        if (progress > 7) {
            progress = 7f
        }
        findViewById<SeekBarFloat>(ViewIds.skf_sign_in).apply {
            // The bar only displays progress and cannot be dragged by the user.
            setSeekEnable(false)
            setProgressF(progress)
        }
        findViewById<TextView>(ViewIds.tv_sign_card_title).text =
            SignTextUtil.formatRemainingDraws(TaskManager.instance.getLotteryRemaining())
        // With zero progress the bar was already set to 0 above, so no fill animation is run.
        if (progress == 0f) {
            return
        } else {
            ValueAnimator.ofFloat(0f, progress).apply {
                addUpdateListener { animation ->
                    findViewById<SeekBarFloat>(ViewIds.skf_sign_in).setProgressF(animation.animatedValue as Float)
                }
                // The bar fills at 250 ms per step: progress 3 gives 3*500/2 = 750 ms, and
                // progress 7 gives 1750 ms.
                this.duration = (progress * 500L / 2L).toLong()
                start()
            }
        }
    }

    /**
     * Draws the state first, then builds a six-column card grid. The !! throws if the presenter or
     * its card list is null.
     */
    override fun initView(contentView: View, bundle: Bundle?) {
        refreshSignView()
        findViewById<RecyclerView>(ViewIds.rv_sign_card).apply {
            layoutManager = GridLayoutManager(this@SignInActivity, 6)
            signCardAdapter = SignCardAdapter(getPresenter()?.getSignCards()!!)
            adapter = signCardAdapter
            // Cards are refused when the lottery is done or unavailable. If isLotteryAlready is
            // true, the dialog has no lottery follow-up; otherwise it is marked doubled and its
            // right button goes through the lottery ad.
            signCardAdapter.setOnItemClickListener { adapter, view, position ->
                if (TaskManager.instance.isLotteryDone() || TaskManager.instance.isLotteryUnavailable()) {
                    Toaster.instance.showGlobalToast(getString(R.string.toast_no_lottery_count))
                } else {
                    getPresenter()?.drawLottery {
                        if (TaskManager.instance.isLotteryAlready()) {
                            showAdWithCallbacks(sourceName = UiStrings.defaultSourceName, reward = it)
                        } else {
                            showAdWithCallbacks(
                                UiStrings.lotteryScene,
                                UiStrings.lotterySourceName,
                                it,
                                true,
                                true
                            )
                        }
                    }
                }

            }
        }
        bindClicks()
    }

    /**
     * MAIN thread mode makes refreshSignView touch views on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(event: RefreshUserInfoEvent) {
        if (event.isNeedRefresh()) {
            refreshSignView()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the infinite pulse from running while the screen is not in the foreground.
        signAnimator?.pause()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only after the activity was stopped, so a pause that never reaches onStop
        // does not restart the pulse here.
        signAnimator?.start()
    }

    override fun onDestroy() {
        // Cancelling the infinite animator and unregistering keeps callbacks from reaching views
        // after destruction.
        signAnimator?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
