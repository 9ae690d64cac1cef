/*
 * Lazily created singleton that reports the real display size in pixels, including system
 * decorations, through the window manager of the app context.
 */
package com.soldalin.android.pet

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.norrovex.core.app.AppContext

class ScreenHelper private constructor() {
    private var size: Point? = null
    companion object {
        val instance by lazy {
            ScreenHelper()
        }
    }

    init {
        size = Point()
    }
    fun getWindowManager(): WindowManager? {
        val context: Context = AppContext.instance.context
        val wm: Any? = context.getSystemService(Context.WINDOW_SERVICE)
        return if (wm is WindowManager) {
            wm
        } else null
    }

    val screenWidth: Int
        get() {
            val wm = getWindowManager()
            val display = wm?.run { getDefaultDisplay() }
            // Both getters write into the one shared Point; if no WindowManager is found, the last
            // measured value is returned, or 0 before any measurement.
            display?.run { getRealSize(size) }
            return size!!.x
        }

    val screenHeight: Int
        get() {
            getWindowManager()?.defaultDisplay?.getRealSize(size)
            return size!!.y
        }

}
