/*
 * Supplies the title bar layout id and binds a possibly null config to a possibly null container.
 */
package base.framework.core.ui.titlebar

import android.app.Activity
import android.view.ViewGroup

/**
 * 标题栏：提供布局，并按配置绑定到页面放标题栏的容器上
 */
interface TitleBarProvider {

    fun layoutId(): Int

    fun bind(activity: Activity?, group: ViewGroup?, config: TitleBarConfig?)
}
