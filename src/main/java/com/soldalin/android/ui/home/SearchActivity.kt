/*
 * Lets the user start a pet search either by typing a keyword or by tapping a hot tag, and also
 * shows an ad. Both paths route to SearchResultActivity with the keyword packed by its
 * buildArguments. Hot tag names are copied once from the session's base info into hotPetNames.
 * That list feeds HotTagAdapter and is indexed by tag position on click.
 */
package com.soldalin.android.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.Toaster
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BasePresenter
import com.norrovex.core.base.StatusBarValue as StatusBar
import com.norrovex.lib.widget.flow.FlowLayout
import com.norrovex.lib.widget.flow.TagFlowLayout
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.util.Navigator
import kotlinx.android.synthetic.main.activity_search.*

@Route(path = "/app/SearchActivity")
class SearchActivity : ThirdPartActivity<BasePresenter>() {

    private var callbackToken: Any? = null
    // Filled only in initView; it stays empty when the session has no base info or no hot pet
    // config, and in that case tag clicks do nothing.
    private val hotPetNames: MutableList<String> = mutableListOf()

    @SuppressLint("CheckResult")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        clicks(R.id.iv_back).subscribe { finish() }
        // Whitespace is trimmed first, so "  cat " searches for "cat", while input made only of
        // spaces counts as empty and shows a toast instead of navigating.
        clicks(R.id.btn_search).subscribe {
            val searchKey =
                edt_search.text.trim()
                    .toString()
            if (searchKey.isEmpty()) {
                Toaster.instance.showGlobalToast(getString(R.string.toast_input_search_key_word))
                return@subscribe
            }
            Navigator.navigate(
                this,
                "/app/SearchResultActivity",
                SearchResultActivity.buildArguments(searchKey)
            )
            // The field is cleared after navigating, so returning to this screen starts with an
            // empty box.
            edt_search.setText("")
        }

        val hotPetFlowLayout = flow_hot_pet
        // Read once here; later changes to the session's hot pet config are not picked up while
        // this screen is open.
        UserSession.instance.baseInfo?.let {
            it.hotPetConfig?.forEach { hotPet ->
                hotPetNames.add(hotPet.name)
            }
        }

        hotPetFlowLayout.adapter =
            HotTagAdapter(
                hotPetNames,
                this
            )

        /**
         * tag点击事件监听
         */
        hotPetFlowLayout.setOnTagClickListener(object :
            TagFlowLayout.OnTagClickListener {
            override fun onTagClick(
                view: View?,
                position: Int,
                parent: FlowLayout?
            ): Boolean {
                // The position is used directly as an index into hotPetNames, so the tags and this
                // list must stay in the same order.
                if (hotPetNames.isNotEmpty()) {
                    Navigator.navigate(
                        this@SearchActivity,
                        "/app/SearchResultActivity",
                        SearchResultActivity.buildArguments(
                            hotPetNames[position]
                        )
                    )
                }
                return true
            }
        })

        AdLoader.loadAd(
            this,
            rl_ad, "Search"
        ) {
            callbackToken = it
        }
    }

    // Builds one view per hot tag name; the item layout's root must be a TextView for the cast in
    // getView to succeed.
    class HotTagAdapter(s: List<String>, private var activity: SearchActivity) :
        com.norrovex.lib.widget.flow.TagAdapter<String>(s) {

        override fun getView(
            layout: FlowLayout?,
            position: Int,
            item: String?
        ): View {
            // The flow layout is passed as parent only for layout parameters; with attachToRoot
            // false, inflate returns the item view itself rather than the parent.
            val inflate = LayoutInflater.from(activity.context)
                .inflate(
                    R.layout.item_hot_tag,
                    activity.flow_hot_pet,
                    false
                )
            (inflate as TextView).text = item
            return inflate
        }
    }

    override fun onDestroy() {
        // Releases the ad using the token saved by the load callback, which is still null if the
        // ad never reported back.
        AdLoader.destroyAd(callbackToken)
        super.onDestroy()
    }

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        val rootView = from.inflate(R.layout.activity_search, parentView, false)
        return rootView
    }

    override fun setupStatusBar(statusBar: StatusBar) {
        super.setupStatusBar(statusBar)
        statusBar.setMode(StatusBar.Mode.OCCUPY_VIEW)
    }
}
