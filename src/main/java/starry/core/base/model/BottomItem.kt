package starry.core.base.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * 底部菜单的一项：标题、图标与文字颜色，0 表示用默认
 */
class BottomItem(val title: String, @DrawableRes val iconRes: Int, @ColorRes val textColorRes: Int)
