/*
 * A PopupWindow that, on API 24 and above, sizes its drop-down to fit beneath the anchor before
 * showing it.
 */
package com.norrovex.core.ui.dialog

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.PopupWindow

class AnchoredPopupWindow(contentView: View?, width: Int, height: Int) : PopupWindow(
    contentView, width, height
) {

    override fun showAsDropDown(anchor: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            // rect.bottom is the anchor's lower visible edge in global coordinates; a 1920px-tall
            // display with bottom 400 gives height 1520.
            anchor.getGlobalVisibleRect(rect)
            val h = anchor.resources.displayMetrics.heightPixels - rect.bottom // 高度限制为锚点下方的剩余屏幕空间
            height = h
        }
        super.showAsDropDown(anchor)
    }
}
