/*
 * Binds the same way as the third-party title bar but is inflated from the web layout, and adds
 * setTitle to update the centre text later. bind fills the bar from a TitleBarConfig: visibility,
 * title, non-zero icons and click handling. The close button finishes the activity, and so does
 * the left button when the config has no left listener. Instances are built only through create.
 */
package com.soldalin.android.ui.web

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.framework.core.ui.titlebar.TitleBarConfig
import base.framework.core.ui.titlebar.TitleBarProvider
import com.lorlelor.xxzc.R

class WebTitleBar private constructor() : TitleBarProvider {

    private var titleCenter: TextView? = null
    private var titleLeft: ImageView? = null
    private var titleRight: ImageView? = null
    private var closeButton: View? = null
    private var closeVisible = false

    override fun layoutId(): Int {
        return R.layout.titlebar_web
    }

    /**
     * group and config must be non-null, because both are dereferenced with !!.
     */
    override fun bind(activity: Activity?, group: ViewGroup?, config: TitleBarConfig?) {
        titleCenter = group!!.findViewById(R.id.title_center)
        titleLeft = group.findViewById(R.id.title_left)
        titleRight = group.findViewById(R.id.title_right)
        closeButton = group.findViewById(R.id.ivLeftClose)
        titleCenter?.visibility = config!!.titleCenterVisibility
        titleRight?.visibility = config!!.titleRightVisibility
        titleLeft?.visibility = config!!.titleLeftVisibility
        closeButton?.visibility = if (closeVisible) View.VISIBLE else View.GONE
        titleCenter?.text = config!!.title
        if (config?.titleLeftIcon != 0) titleLeft?.setImageResource(config!!.titleLeftIcon)
        if (config?.titleRightIcon != 0) titleRight?.setImageResource(config!!.titleRightIcon)
        titleCenter?.setOnClickListener {
            // Centre clicks are forwarded only while the config marks the centre title VISIBLE.
            if (config != null && config.titleCenterVisibility == View.VISIBLE) {
                config.titleCenterClickListener?.onClick(it)
            }
        }
        closeButton?.setOnClickListener {
            activity?.finish()
        }
        titleLeft?.setOnClickListener {
            config?.titleLeftClickListener?.onClick(it) ?: run {
                activity?.finish()
            }
        }
        titleRight?.setOnClickListener {
            config?.titleRightClickListener?.onClick(it)
        }
    }

    /**
     * Takes effect only after bind has found the centre view. A null or empty title becomes "", so
     * null never shows as the text "null".
     */
    fun setTitle(title: String?) {
        titleCenter?.text = if (TextUtils.isEmpty(title)) "" else "$title"
    }

    companion object WebTitleBarFactory {
        fun create(): WebTitleBar {
            return WebTitleBar()
        }

    }
}
