/*
 * Hosts three tab fragments in one container and finds them by tag, so each fragment is created
 * once and afterwards only shown or hidden. Bottom-menu taps and JumpPageEvent posts from EventBus
 * both go through showPage; an event also moves the menu's selection. EventBus registration
 * happens at the end of initView and is undone in onDestroy.
 */
package com.soldalin.android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BaseActivity
import com.norrovex.core.base.BasePresenter
import com.soldalin.android.model.event.JumpPageEvent
import com.soldalin.android.ui.discover.DiscoverFragment
import com.soldalin.android.ui.home.HomeFragment
import com.soldalin.android.ui.me.MeFragment
import com.soldalin.android.ui.widget.BottomMenuLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：底部菜单切换首页、发现、我的
 */
class MainActivity : BaseActivity<BasePresenter>() {

    /**
     * A tag's index in this array is the position that showPage compares against and that
     * createPage receives.
     */
    private val tags = arrayOf("home", "discover", "me")
    private lateinit var menu: BottomMenuLayout

    override fun createContentView(parentView: ViewGroup, inflater: LayoutInflater): View =
        inflater.inflate(R.layout.activity_main, parentView, false)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        menu = contentView.findViewById(R.id.bml_main_menu)
        menu.setOnMenuSelectedListener { showPage(it) }
        showPage(JumpPageEvent.ITEM_HOME)
        // Registering after the first showPage means the home tab is already in place before any
        // event can switch tabs.
        EventBus.getDefault().register(this)
    }

    private fun showPage(position: Int) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // Each tag is visited once within a single transaction. The chosen tab is added if its tag
        // is unknown and shown otherwise, and every other existing fragment is hidden, so only one
        // tab is visible.
        tags.forEachIndexed { index, tag ->
            val fragment = manager.findFragmentByTag(tag)
            if (index == position) {
                if (fragment == null) transaction.add(R.id.fl_main_content, createPage(index), tag) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // Committing now runs the transaction synchronously, so the next findFragmentByTag already
        // sees the added fragment; allowing state loss avoids an exception after the state has
        // been saved.
        transaction.commitNowAllowingStateLoss()
    }

    private fun createPage(position: Int): Fragment = when (position) {
        JumpPageEvent.ITEM_HOME -> HomeFragment()
        // Any position other than the home and task constants falls through to MeFragment.
        JumpPageEvent.ITEM_TASK -> DiscoverFragment()
        else -> MeFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpPageEvent(event: JumpPageEvent) {
        // Selecting the menu item first keeps its highlight in step with the page when the switch
        // did not come from a tap.
        menu.setSelectedMenu(event.position)
        showPage(event.position)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
