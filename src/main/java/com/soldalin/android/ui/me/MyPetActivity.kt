/*
 * Lists the user's pets in a three-column grid. It builds PagingController from the layout stub,
 * MyPetAdapter, the presenter and paging options, then calls refresh(true) on it right away.
 * Pull-to-refresh is turned off in the options, so this call is the only load this screen
 * triggers.
 */
package com.soldalin.android.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBarConfig
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.adapter.MyPetAdapter
import com.soldalin.android.ui.list.present.ListPresenter
import com.soldalin.android.ui.me.presenter.MyPetPresenter
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.ui.paging.PagingController
import com.soldalin.android.ui.paging.PagingOptions

@Route(path = "/app/MyPetActivity")
class MyPetActivity : ThirdPartActivity<MyPetPresenter>() {
    override fun onCreatePresenter(): MyPetPresenter {
        return MyPetPresenter(this)
    }

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_my_pet, parentView, false)
    }

    @SuppressLint("CheckResult")
    override fun initContent(contentView: View, bundle: Bundle?) {
        findViewById<TextView>(ViewIds.tv_tool_title).setText(getString(R.string.me_my_pet))

        clicks(R.id.iv_back).subscribe { finish() }

        // refreshEnabled(false) together with GridLayoutManager(this, 3) gives three cells per row
        // and no pull-to-refresh gesture.
        var option = PagingOptions.newBuilder()
            .refreshEnabled(false)
            .layoutManager(GridLayoutManager(this, 3))
            .build()

        // presenter!! throws if no presenter exists, and the cast requires MyPetPresenter to be a
        // ListPresenter. The PetDetail type argument is not checked at runtime.
        PagingController.create(
            this,
            findViewById<ViewStub>(R.id.fl_content),
            MyPetAdapter(), presenter!! as ListPresenter<PetDetail>, option
        )
            .refresh(true)
    }


    override fun setupStatusBar(statusBar: StatusBarConfig) {
        super.setupStatusBar(statusBar)
        // This screen uses OCCUPY_VIEW, while the feedback and how-to-play screens use
        // PADDING_TOP.
        statusBar.setMode(StatusBarConfig.Mode.OCCUPY_VIEW)
    }
}
