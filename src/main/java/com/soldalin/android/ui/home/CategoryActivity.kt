/*
 * Shows a paged three-column grid of pets for one category, with an ad inserted as the list
 * header. The routed category is injected in createContentView, and initView then uses its title
 * for the toolbar and its tid as the presenter's categoryId. The presenter is then handed to a
 * PagingController, which loads pages into the adapter. The ad's callback token is kept so that
 * onDestroy can release the ad.
 */
package com.soldalin.android.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBar
import com.norrovex.lib.util.BundleBuilder
import com.soldalin.android.ad.AdLoader
import com.soldalin.android.model.home.Category
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.adapter.PetDetailAdapter
import com.soldalin.android.ui.home.presenter.CategoryPresenter
import com.soldalin.android.ui.list.present.ListPresenter
import com.soldalin.android.ui.paging.PagingController
import com.soldalin.android.ui.paging.PagingOptions
import kotlinx.android.synthetic.main.activity_category.*

@Route(path = "/app/CategoryActivity")
class CategoryActivity : ThirdPartActivity<CategoryPresenter>() {

    // Value handed back by AdLoader once the header ad loads; it stays null if the callback never
    // fires, and it is passed to destroyAd either way.
    private var callbackToken: Any? = null

    @JvmField
    @Autowired(name = "category")
    var category: Category? = null

    @SuppressLint("CheckResult")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        tv_tool_title.text = category?.title

        // Set before the paging controller is created so the first refresh already queries this
        // category; a missing category leaves it null.
        presenter?.categoryId = category?.tid

        clicks(R.id.iv_back).subscribe { finish() }

        // Pull-to-refresh is off, so after the initial refresh below only load-more fetches
        // further pages; the empty view is shown when nothing comes back.
        val options = PagingOptions.newBuilder().refreshEnabled(false).showEmpty(true).loadMoreEnabled(
            true
        ).layoutManager(GridLayoutManager(this, 3)).build()

        val rlContent = findViewById<ViewStub>(R.id.fl_content)

        val adapter = PetDetailAdapter()
        // Inflated without a parent and added as the adapter's header so it scrolls with the grid;
        // if its root is not a RelativeLayout, the as? cast hands AdLoader null.
        val headerAdView = layoutInflater.inflate(R.layout.layout_ad, null)
        adapter.addHeaderView(headerAdView)

        AdLoader.loadAd(
            activityContext(),
            headerAdView as? RelativeLayout,
            "Category_List"
        ) {
            callbackToken = it
        }

        // The presenter must also be a ListPresenter of PetDetail, since the controller pulls
        // pages through it; refresh(true) starts the first load.
        PagingController
            .create(this, rlContent, adapter, presenter!! as ListPresenter<PetDetail>, options)
            .refresh(
                true
            ) // 首次刷新
    }

    override fun createPresenter(): CategoryPresenter {
        return CategoryPresenter(this)
    }

    override fun onDestroy() {
        AdLoader.destroyAd(callbackToken)
        callbackToken = null
        super.onDestroy()
    }

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        // 注入路由参数
        ARouter.getInstance().inject(this)
        val rootView = from.inflate(R.layout.activity_category, parentView, false)
        return rootView
    }

    override fun setupStatusBar(statusBar: StatusBar) {
        super.setupStatusBar(statusBar)
        statusBar.setMode(StatusBar.Mode.OCCUPY_VIEW)
    }

    companion object CategoryArgs {
        fun buildArguments(category: Category): Bundle {
            return BundleBuilder.withParcelable(
                "category",
                category
            ).build()
        }
    }
}
