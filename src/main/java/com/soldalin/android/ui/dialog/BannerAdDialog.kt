/*
 * An ad-style dialog driven by a DialogAdInfo. It shows a title, an optional animated gold count,
 * a description, up to two buttons and a close icon, plus a banner ad unless the user session says
 * ads are closed. The companion keeps the last shown dialog in a static field. release() cancels
 * the gold animation, destroys the loaded banner, clears that field and dismisses. Every exit path
 * goes through release(), and the button paths then run the matching caller callback.
 */
package com.soldalin.android.ui.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorlelor.xxzc.R
import com.norrovex.core.ui.dialog.BaseDialog
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.model.DialogAdInfo
import com.soldalin.android.pet.UserSession
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class BannerAdDialog(
    private val activity: Activity,
    private val dialogInfo: DialogAdInfo,
    val clickLeftListener: () -> Unit,
    val clickRightListener: () -> Unit
) : BaseDialog(activity) {

    companion object {
        /**
         * Holds the most recently shown dialog. A new show() overwrites it without dismissing the
         * previous one, and release() resets it to null.
         */
        private var instance: BannerAdDialog? = null

        fun show(
            activity: Activity,
            dialogInfo: DialogAdInfo,
            clickLeftListener: () -> Unit = {},
            clickRightListener: () -> Unit = {}
        ): BannerAdDialog? {
            instance = BannerAdDialog(activity, dialogInfo, clickLeftListener, clickRightListener)
            instance?.show()
            return instance
        }
    }

    /**
     * Stays null until the banner load callback supplies a handle. If release() runs before then,
     * AdLoader.destroy receives null.
     */
    private var adHandle: Any? = null
    private var goldAnimator: ValueAnimator? = null

    /**
     * The animator is cancelled before dismiss so that no further update callbacks write to the
     * views once the dialog closes.
     */
    private fun release() {
        goldAnimator?.cancel()
        AdLoader.destroy(adHandle)
        goldAnimator = null
        instance = null
        adHandle = null
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDismissOnClick(false)
    }

    override fun createContentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_banner_ad, null)
    }

    @SuppressLint("CheckResult")
    override fun onContentViewCreated(view: View) {
        // When ads are closed, the banner container is hidden and no load is started, so adHandle
        // stays null.
        val isAdClosed = UserSession.instance.isAdClosed()
        if (isAdClosed) {
            findViewById<RelativeLayout>(ViewIds.rl_dlg_banner).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(ViewIds.rl_dlg_banner).visibility = View.VISIBLE
            // The callback stores the handle that release() later passes to AdLoader.destroy.
            AdLoader.loadBanner(activity, findViewById<RelativeLayout>(ViewIds.rl_dlg_banner), "dialog") {
                adHandle = it
                AdLoader.onBannerLoaded()
            }
        }
        findViewById<TextView>(ViewIds.tv_title).text = dialogInfo.title

        if (dialogInfo.isIconVisible) {
            findViewById<TextView>(ViewIds.tv_gold).text = "+" + dialogInfo.gold
            findViewById<LinearLayout>(ViewIds.ll_gold).visibility = View.VISIBLE

            // Counts from 0 up to the gold value over 1000 ms, rewriting the label on every frame.
            // For gold 50, the label ends at "+50金币". A null gold animates from 0 to 0.
            goldAnimator = ValueAnimator.ofInt(0, dialogInfo.gold ?: 0)
            goldAnimator?.addUpdateListener { animation ->
                findViewById<TextView>(ViewIds.tv_gold).text =
                    "+" + (animation.animatedValue as Int).toString() + "金币"
            }
            goldAnimator?.duration = 1000
            goldAnimator?.start()
        } else {
            findViewById<LinearLayout>(ViewIds.ll_gold).visibility = View.GONE
        }

        if (dialogInfo.isDescVisible) {
            findViewById<TextView>(ViewIds.tv_desc).text = dialogInfo.desc
            findViewById<TextView>(ViewIds.tv_desc).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.tv_desc).visibility = View.GONE
        }
        if (dialogInfo.isLeftVisible) {
            findViewById<TextView>(ViewIds.btn_left).text = dialogInfo.leftText
            findViewById<RelativeLayout>(ViewIds.rl_dlg_left).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(ViewIds.rl_dlg_left).visibility = View.GONE
        }
        if (dialogInfo.isRightVisible) {
            findViewById<TextView>(ViewIds.btn_right).text = dialogInfo.rightText
            findViewById<RelativeLayout>(ViewIds.rl_dlg_right).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(ViewIds.rl_dlg_right).visibility = View.GONE
        }
        // These three icons use INVISIBLE rather than GONE, so they keep their layout space when
        // hidden and the buttons do not shift.
        findViewById<ImageView>(ViewIds.iv_close).visibility = if (dialogInfo.showClose) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(ViewIds.iv_video_left).visibility = if (dialogInfo.videoLeft) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(ViewIds.iv_video_right).visibility = if (dialogInfo.videoRight) View.VISIBLE else View.INVISIBLE
        // throttleFirst passes only the first click in each 500 ms window, so a double tap runs
        // release() and the listener once.
        RxView.clicks(findViewById<RelativeLayout>(ViewIds.rl_dlg_left))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The dialog is released before the caller's callback runs, so the callback sees
                // it already dismissed.
                release()
                clickLeftListener()
            }
        RxView.clicks(findViewById<RelativeLayout>(ViewIds.rl_dlg_right))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                release()
                clickRightListener()
            }
        // The close icon only releases the dialog and calls neither listener.
        findViewById<ImageView>(ViewIds.iv_close).setOnClickListener {
            release()
        }
    }
}
