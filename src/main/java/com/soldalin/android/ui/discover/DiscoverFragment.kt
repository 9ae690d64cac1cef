/*
 * A lazily loaded fragment that shows the user's avatar and gold count above a RecyclerView of
 * discover items. createView registers with EventBus, and initView builds the list, the loading
 * controller and the click bindings. onLazyLoad then fills in the user info, starts the item load
 * and begins a repeating pulse on the VIP icon. Refresh events delivered on the main thread
 * reapply the user info while the view exists, and onDestroyView unregisters. The error page's
 * retry runs loadItems again.
 */
package com.soldalin.android.ui.discover

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BaseLazyLoadFragment
import com.norrovex.core.base.BaseView
import com.norrovex.core.ui.loading.LoadingController as LoadingHelper
import com.norrovex.lib.adapter.anim.SpringEdgeEffect
import com.norrovex.lib.widget.image.CircleImageView
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.event.RefreshUserInfoEvent
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.adapter.DiscoverAdapter
import com.soldalin.android.ui.login.state.LoginStateManager
import com.soldalin.android.ui.statemap.ErrorPage
import com.soldalin.android.util.Navigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发现
 */
class DiscoverFragment : BaseLazyLoadFragment<DiscoverPresenter>(), BaseView {
    /**
     * Created in initView, once for each view, because requireView throws until the fragment's
     * view exists; first use is in loadItems during onLazyLoad, after the view is created.
     */
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Set in initView; each non-empty result from loadItems replaces its list.
     */
    private lateinit var discoverAdapter: DiscoverAdapter

    /**
     * Uses requireView, so it must run after the view exists; initView calls it last. The avatar
     * opens the profile through the login state manager, and the VIP icon and task center open
     * their routes.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        clicks(requireView().findViewById<CircleImageView>(ViewIds.civ_avatar)).subscribe {
            LoginStateManager.instance.openMe(hostContext!!)
        }

        clicks(requireView().findViewById<ImageView>(ViewIds.iv_vip)).subscribe {
            Navigator.navigate(hostContext!!, "/app/VipActivity")
        }
        clicks(requireView().findViewById<LinearLayout>(ViewIds.ll_task_center)).subscribe {
            Navigator.navigate(hostContext, "/app/TaskCenterActivity")
        }
        clicks(requireView().findViewById<CircleImageView>(ViewIds.civ_avatar)).subscribe {
            LoginStateManager.instance.openMe(hostContext!!)
        }
    }

    /**
     * Reads the avatar and gold from UserSession on each call, so it shows whatever the session
     * holds at that moment. It is called from onLazyLoad and from refresh events.
     */
    private fun updateUserInfo() {
        ImageLoader.loadImage(hostContext, UserSession.instance.avatarImage, requireView().findViewById<CircleImageView>(ViewIds.civ_avatar))
        requireView().findViewById<TextView>(ViewIds.tv_gold).text = UserSession.instance.gold2.toString()
    }

    /**
     * Uses the same three cases as the activities screen: a non-empty list shows the content, an
     * empty list shows the empty state, and null shows the error page with the HTTP error text.
     */
    private fun loadItems() {
        loadingHelper.showLoading()
        presenter?.loadItems {
            if (!it.isNullOrEmpty()) {
                discoverAdapter.setList(it)
                loadingHelper.showContent()
            } else if (it != null && it.isEmpty()) {
                loadingHelper.showEmpty()
            } else {
                loadingHelper.showError(ApiException(-90001, context!!.getString(R.string.toast_http_error)))
            }
        }
    }

    override fun onLazyLoad() {
        updateUserInfo()
        loadItems()

        // The scale goes 1, then 1.05, then back to 1 over 1000 ms and repeats with no end. The
        // listener looks up the icon through view?, so frames after the view is gone change
        // nothing.
        ValueAnimator.ofFloat(1f, 1.05f, 1f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            start()
            addUpdateListener {
                val scale = it.animatedValue as Float
                view?.findViewById<ImageView>(ViewIds.iv_vip)?.scaleX = scale
                view?.findViewById<ImageView>(ViewIds.iv_vip)?.scaleY = scale
            }
        }
    }

    override fun createPresenter(): DiscoverPresenter {
        return DiscoverPresenter(this)
    }

    override fun createView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // Registers when the view is created and unregisters in onDestroyView, so each view
        // registers once.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_discover, group, false)
    }

    override fun initView(bundle: Bundle?, contentView: View) {
        val rvDiscover = requireView().findViewById<RecyclerView>(ViewIds.rv_discover)
        rvDiscover.layoutManager = LinearLayoutManager(hostContext)
        rvDiscover.edgeEffectFactory = SpringEdgeEffect(1)
        discoverAdapter = DiscoverAdapter()
        rvDiscover.adapter = discoverAdapter
        loadingHelper = LoadingHelper(rvDiscover, object : ErrorPage() {
            override fun onRetry() {
                loadItems()
            }
        })

        bindClicks()
    }

    /**
     * Pairs with the register in createView. Without it, a later event would reach updateUserInfo,
     * whose requireView throws once the view is gone, and the next createView would register a
     * subscriber that is already registered.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivery on the main thread is needed because the handler touches views. Only events that
     * report they need a refresh reload the user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(event: RefreshUserInfoEvent) {
        if (event.isNeedRefresh()) {
            updateUserInfo()
        }
    }
}
