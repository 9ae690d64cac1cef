/*
 * Fills a title bar inflated from the third-party web layout using a TitleBarConfig. bind looks up
 * the centre, left, right and close views in the given group, copies visibility, title and icons
 * from the config, and wires the click handling. Instances come only from create, since the
 * constructor is private. The close button finishes the activity, and so does the left button when
 * the config has no left listener.
 */
package com.soldalin.android.ui.web

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.framework.core.ui.titlebar.TitleBarConfig
import base.framework.core.ui.titlebar.TitleBarProvider
import com.lorlelor.xxzc.R

/**
 * 三方页面标题栏。
 */
class ThirdPartTitleBar private constructor() : TitleBarProvider {

    private var titleCenter: TextView? = null
    private var titleLeft: ImageView? = null
    private var titleRight: ImageView? = null
    private var closeButton: View? = null
    private var closeVisible = false

    override fun layoutId(): Int {
        return R.layout.titlebar_web_third_part
    }

    /**
     * Both group and config must be non-null, because each is dereferenced with !!.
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
        // An icon id of 0 leaves the image the layout itself sets.
        if(config?.titleLeftIcon != 0)titleLeft?.setImageResource(config!!.titleLeftIcon)
        if(config?.titleRightIcon != 0)titleRight?.setImageResource(config!!.titleRightIcon)
        titleCenter?.setOnClickListener {
            // Centre clicks reach the config listener only while the config marks the centre title
            // VISIBLE.
            if (config != null && config.titleCenterVisibility == View.VISIBLE) config.titleCenterClickListener?.onClick(
                it
            )
        }
        closeButton?.setOnClickListener {
            activity?.finish()
        }
        // onClick returns Unit, so the elvis branch runs only when there is no left listener, and
        // then the left button finishes the activity.
        titleLeft?.setOnClickListener { config?.titleLeftClickListener?.onClick(it) ?: run { activity?.finish() } }
        titleRight?.setOnClickListener { config?.titleRightClickListener?.onClick(it) }
    }

    companion object ThirdPartTitleBarFactory {
        fun create(): ThirdPartTitleBar {
            return ThirdPartTitleBar()
        }

    }
}
