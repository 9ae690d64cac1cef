/*
 * Opens the URL passed in its arguments inside a WebContainer under a ThirdPartTitleBar.
 * createArgs builds the bundle and initContent reads the url back, falling back to an empty
 * string. The container reports title changes through onTitleChanged and follows the activity's
 * resume, pause and destroy.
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
import com.norrovex.lib.util.BundleBuilder
import com.soldalin.android.model.WebData
import com.soldalin.android.model.WebTitleHandle
import com.soldalin.android.ui.ThirdPartActivity

/**
 * 按地址打开的网页（用户协议、隐私政策、关于我们）：ThirdPartTitleBar + WebContainer
 */
@Route(path = "/app/SimpleWebActivity")
class SimpleWebActivity : ThirdPartActivity<BasePresenter>() {

    private val titleBar = ThirdPartTitleBar.create()
    /**
     * One config object is kept so each title change updates it and rebinds the bar with the same
     * settings.
     */
    private val titleConfig = TitleBarConfig()
    private var container: WebContainer? = null

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_web, parentView, false)
    }

    override fun initContent(contentView: View, bundle: Bundle?) {
        val titleGroup: ViewGroup = contentView.findViewById(R.id.fl_web_title)
        layoutInflater.inflate(titleBar.layoutId(), titleGroup, true)
        // Bound first with the default config; the page's own title arrives later through
        // onTitleChanged.
        titleBar.bind(this, titleGroup, titleConfig)
        val webData = WebData.newInstance(intent.getStringExtra(KEY_URL) ?: "")
        container = object : WebContainer(this, webData) {
            override fun onTitleChanged(handle: WebTitleHandle?) {
                titleConfig.title = handle?.title
                titleBar.bind(this@SimpleWebActivity, titleGroup, titleConfig)
            }
        }
        container!!.createView(contentView.findViewById(R.id.fl_web_content))
    }

    override fun onResume() {
        super.onResume()
        container?.onResume()
    }

    override fun onPause() {
        // The container pauses before the activity and is destroyed before it, the reverse of the
        // resume order.
        container?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        container?.destroy()
        super.onDestroy()
    }

    companion object {
        private const val KEY_URL = "url"

        fun createArgs(url: String): Bundle {
            return BundleBuilder.withString(KEY_URL, url).build()
        }
    }
}
