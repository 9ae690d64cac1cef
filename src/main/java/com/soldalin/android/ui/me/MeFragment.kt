/*
 * Builds the profile tab from UserSession data, sets up navigation entries, a floating-window
 * toggle and an ad slot. inflateContentView registers with EventBus and onDestroyView unregisters,
 * so RefreshUserInfoEvent can redraw the profile only while a view exists. initContent fills the
 * views and requests the ad, and the ad handle it gets back is released in onDestroy. The toggle's
 * shown state comes from the storage permission check, not from the window itself.
 */
package com.soldalin.android.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BaseLazyLoadFragment
import com.norrovex.core.base.BasePresenter
import com.norrovex.lib.storage.KeyValueStore as PrefsHelper
import com.norrovex.lib.widget.LToggleButton
import com.norrovex.lib.widget.image.CircleImageView
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.floating.window.SuspendWindowManager
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.event.RefreshUserInfoEvent
import com.soldalin.android.pet.UserSession
import com.soldalin.android.permission.PermissionGroups
import com.soldalin.android.ui.login.state.LoginStateManager
import com.soldalin.android.util.Navigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseLazyLoadFragment<BasePresenter>() {

    // Handle passed back by the ad loader, released in onDestroy
    private var adListener: Any? = null

    /**
     * Only the toggle is re-synced here; profile fields are redrawn by initContent and by the
     * refresh event.
     */
    override fun doLoad() {
        updateSuspendToggle()
    }

    private fun updateSuspendToggle() {
        // getHostContext()!! throws if the fragment has no host context at this point.
        requireView().findViewById<LToggleButton>(ViewIds.tbtn_suspend)
            .setToggleState(PermissionGroups.hasStoragePermission(getHostContext()!!))
    }

    override fun inflateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registration here is paired with unregister in onDestroyView, so each view registers
        // once.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun initContent() {
        updateSuspendToggle()
        updateUserInfo()


        // "Mine" is passed as the placement name; the lambda only stores the returned handle for
        // onDestroy.
        AdLoader.showAd(this.activity, requireView().findViewById<RelativeLayout>(ViewIds.rl_me_ad), "Mine") {
            adListener = it
        }
    }

    /**
     * Every value is read fresh from UserSession, so calling this again after an event redraws the
     * current data.
     */
    private fun updateUserInfo() {
        ImageLoader.loadImage(
            getHostContext(),
            UserSession.instance.avatarImage,
            requireView().findViewById<CircleImageView>(ViewIds.civ_avatar)
        )
        requireView().findViewById<TextView>(ViewIds.tv_nick_name)
            .setText(UserSession.instance.getNickNameOrDefault(getHostContext()!!))
        requireView().findViewById<ImageView>(ViewIds.iv_vip_icon)
            .setImageDrawable(UserSession.instance.getVipIcon(getHostContext()!!))

        // An empty vipText hides the time view with GONE so it takes no space; for example, an
        // empty string hides it, while any non-empty text shows it.
        if (UserSession.instance.vipText.isNotEmpty()) {
            requireView().findViewById<TextView>(ViewIds.tv_vip_time)
                .also { it.visibility = View.VISIBLE }
                .text = UserSession.instance.vipText
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_vip_time)
                .also { it.visibility = View.GONE }
        }

        requireView().findViewById<TextView>(ViewIds.tv_uuid).setText(UserSession.instance.getUidText())
        // gold2 is turned into text with toString, so a value of 120 shows as "120".
        requireView().findViewById<TextView>(ViewIds.tv_gold).setText(UserSession.instance.gold2.toString())
    }

    @SuppressLint("CheckResult")
    override fun initListeners(savedInstanceState: Bundle?, contentView: View) {
        clicksOf(requireView().findViewById<CircleImageView>(ViewIds.civ_avatar)).subscribe {
            LoginStateManager.instance.openSettings(getHostContext()!!)
        }

        clicksOf(requireView().findViewById<TextView>(ViewIds.tv_wish_wall)).subscribe {
            Navigator.navigate(getHostContext(), "/app/WishWallActivity")
        }

        clicksOf(requireView().findViewById<TextView>(ViewIds.tv_qq_group)).subscribe {
            // The group key is read from the store on each tap, so a value saved later is still
            // used.
            Navigator.openQQChat(getHostContext(), PrefsHelper.getInstance().getString("qq_group_key"))
        }

        clicksOf(requireView().findViewById<TextView>(ViewIds.tv_feedback)).subscribe {
            Navigator.navigate(getHostContext(), "/app/FeedbackActivity")
        }

        clicksOf(requireView().findViewById<ImageView>(ViewIds.iv_vip_icon)).subscribe {
            Navigator.navigate(getHostContext(), "/app/VipActivity")
        }

        clicksOf(requireView().findViewById<TextView>(ViewIds.tv_vip_time)).subscribe {
            Navigator.navigate(getHostContext(), "/app/VipActivity")
        }

        clicksOf(requireView().findViewById<TextView>(ViewIds.tv_upload)).subscribe {
            LoginStateManager.instance.openUpload(getHostContext()!!)
        }

        clicksOf(requireView().findViewById<LinearLayout>(ViewIds.ll_task_center)).subscribe {
            Navigator.navigate(getHostContext(), "/app/TaskCenterActivity")
        }

        clicksOf(requireView().findViewById<RelativeLayout>(ViewIds.btn_task_center)).subscribe {
            Navigator.navigate(getHostContext(), "/app/TaskCenterActivity")
        }

        clicksOf(requireView().findViewById<RelativeLayout>(ViewIds.btn_sign_in)).subscribe {
            Navigator.navigate(getHostContext(), "/app/SignInActivity")
        }

        clicksOf(requireView().findViewById<TextView>(ViewIds.tv_app_store)).subscribe {
            // null is passed as the second argument to openMarket.
            Navigator.openMarket(getHostContext(), null)
        }

        clicksOf(requireView().findViewById<TextView>(ViewIds.tv_settings)).subscribe {
            Navigator.navigate(getHostContext(), "/app/SettingActivity")
        }


        // Every state change calls toggleWindow, whatever the new state is. The nullable context
        // is passed as it is.
        requireView().findViewById<LToggleButton>(ViewIds.tbtn_suspend).setOnStateChangeListener {
            SuspendWindowManager.getInstance().toggleWindow(context)
        }
    }


    override fun onDestroyView() {
        // Unregistering before super keeps the event handler from touching views that are being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The ad is released before super.onDestroy.
        AdLoader.releaseAd(adListener)
        super.onDestroy()
    }


    /**
     * MAIN delivery keeps updateUserInfo's view changes on the main thread; events with
     * isNeedRefresh false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(event: RefreshUserInfoEvent) {
        if (event.isNeedRefresh()) {
            updateUserInfo()
        }
    }


}
