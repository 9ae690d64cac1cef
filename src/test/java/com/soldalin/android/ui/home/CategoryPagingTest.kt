/*
 * Drives CategoryPresenter through PagingController against the StubServer, using a bare
 * AppCompatActivity and a small adapter in place of the category screen. The controller gets a
 * ViewStub inside a hand-built root, and the presenter supplies its pages. The test starts the
 * first load with refresh(true) and then triggers load-more by hand. After each step it waits on
 * the adapter's data or its load-more status, which change once the server's answers have been
 * handled on the main looper.
 */
package com.soldalin.android.ui.home

import android.view.ViewStub
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BaseView
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.ui.home.presenter.CategoryPresenter
import com.soldalin.android.ui.paging.PagingController
import com.soldalin.android.ui.paging.PagingOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Category (job 4): CategoryPresenter pages getTypeDataList through PagingController: first page, more, end. */
@RunWith(RobolectricTestRunner::class)
class CategoryPagingTest {

    private lateinit var server: StubServer

    /**
     * Binds only the name, so the assertions can read names straight from adapter.data.
     * LoadMoreModule gives the adapter the loadMoreModule that the test drives by hand.
     */
    class Adapter : BaseQuickAdapter<PetDetail, BaseViewHolder>(R.layout.item_home_pet_content), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: PetDetail) {
            helper.setText2(R.id.tv_item_pet_name, item.name)
        }
    }

    /**
     * Each test gets its own server on a free port (start(0)). StubBackend.start points the app's
     * requests at it before the presenter is built.
     */
    @Before
    fun setUp() { server = StubBackend.start() }

    @After
    fun tearDown() = server.stop()

    @Test
    fun firstPageThenLoadMoreUntilTheEnd() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val root = FrameLayout(activity)
        // The ViewStub is what PagingController.create receives. It is added to a FrameLayout that
        // becomes the content view, so the stub has a parent in the activity.
        val stub = ViewStub(activity)
        root.addView(stub)
        activity.setContentView(root)
        val presenter = CategoryPresenter(object : BaseView { override fun getContext() = activity })
        // category 1 of the seed holds 4 pets, 3 a page
        presenter.categoryId = "1"
        val adapter = Adapter()
        // With pull-to-refresh turned off, the loads in this test are the explicit refresh(true)
        // and loadMoreToLoading calls below. The grid layout manager is handed to the controller
        // through the options.
        val options = PagingOptions.newBuilder().refreshEnabled(false).layoutManager(GridLayoutManager(activity, 3)).build()
        PagingController.create(activity, stub, adapter, presenter, options).refresh(true)

        // With 4 pets at 3 a page, the first answer fills 3 rows in seed order.
        StubBackend.await { adapter.data.size == 3 }
        assertEquals(listOf("橘猫", "白猫", "黑猫警长"), adapter.data.map { it.name })

        // Plays the list's load-more trigger. The second page holds the one remaining pet, so the
        // data reaches 4.
        adapter.loadMoreModule.loadMoreToLoading()
        StubBackend.await { adapter.data.size == 4 }
        assertEquals("狸花猫", adapter.data[3].name)

        // A third request asks past the last pet. The module should turn to End without adding
        // rows, and the size check confirms nothing was appended.
        adapter.loadMoreModule.loadMoreToLoading()
        StubBackend.await { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(4, adapter.data.size)
    }
}
