/*
 * Opens a WebData page inside a WebContainer under a WebTitleBar. newBundle stores the WebData as
 * a Serializable extra and initContent reads it back; the bar starts with the WebData title and
 * switches to the page title when the container reports one. The container follows the activity's
 * resume, pause and destroy, and sendCallback returns results to the page's script.
 */
package com.soldalin.android.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.framework.core.ui.titlebar.TitleBarConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BasePresenter
import com.norrovex.lib.widget.jsbridge.JsCallback
import com.soldalin.android.model.WebData
import com.soldalin.android.model.WebTitleHandle
import com.soldalin.android.ui.ThirdPartActivity

/**
 * 应用内网页（家园、VIP 说明）：WebTitleBar + WebContainer，网页标题显示在标题栏
 */
@Route(path = "/app/WebActivity")
class WebActivity : ThirdPartActivity<BasePresenter>() {

    private val titleBar = WebTitleBar.create()
    private var container: WebContainer? = null

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_web, parentView, false)
    }

    override fun initContent(contentView: View, bundle: Bundle?) {
        // A missing extra gives null, which is passed on to the container and leaves the first
        // title null.
        val webData = intent.getSerializableExtra(KEY_WEB_DATA) as WebData?
        val titleGroup: ViewGroup = contentView.findViewById(R.id.fl_web_title)
        layoutInflater.inflate(titleBar.layoutId(), titleGroup, true)
        titleBar.bind(this, titleGroup, TitleBarConfig().apply { title = webData?.getTitle() })
        container = object : WebContainer(this, webData) {
            override fun onTitleChanged(handle: WebTitleHandle?) {
                // Here the title is set directly on the bar instead of rebinding it with a config,
                // as SimpleWebActivity does.
                titleBar.setTitle(handle?.title)
            }
        }
        container!!.createView(contentView.findViewById(R.id.fl_web_content))
    }

    /**
     * 把结果交回网页；广告的状态可能不在主线程到达，桥只在主线程发消息
     */
    fun sendCallback(callback: JsCallback, data: String) {
        runOnUiThread { callback.onCallback(data) }
    }

    override fun onResume() {
        super.onResume()
        container?.onResume()
    }

    override fun onPause() {
        // The container pauses before the activity, mirroring the order used in onResume.
        container?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        container?.destroy()
        super.onDestroy()
    }

    companion object {
        private const val KEY_WEB_DATA = "web_data"

        fun newBundle(webData: WebData): Bundle {
            return Bundle().apply { putSerializable(KEY_WEB_DATA, webData) }
        }
    }
}
