/*
 * Mutable title bar settings: by default the left and centre items show and the right item is
 * gone, with no title, text or click listeners.
 */
package base.framework.core.ui.titlebar

import android.view.View

/**
 * 标题栏的标题、右侧文字、左中右三项的可见性、图标（0 表示用布局自带的）和点击
 */
class TitleBarConfig {
    var title: CharSequence? = null
    var rightText: CharSequence? = null
    var titleLeftVisibility = View.VISIBLE
    var titleCenterVisibility = View.VISIBLE
    var titleRightVisibility = View.GONE
    var titleLeftIcon = 0
    var titleRightIcon = 0
    var titleLeftClickListener: View.OnClickListener? = null
    var titleCenterClickListener: View.OnClickListener? = null
    var titleRightClickListener: View.OnClickListener? = null
}
