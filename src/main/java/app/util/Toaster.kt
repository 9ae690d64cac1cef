/*
 * Shows short toasts for string resources, plain text, API response messages and error messages.
 * Every path funnels into showToast, which uses the application context of
 * AppManager.instance.context or of a given Context. A null context or a null or blank message is
 * skipped silently, and the text is trimmed before display. Exceptions from creating or showing
 * the toast are printed and swallowed.
 */
package app.util

import android.content.Context
import android.widget.Toast
import lib.frame.core.model.ApiResponse
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.norrovex.core.app.AppContext as AppManager

object Toaster {
    /**
     * Exposes the object to Java callers as Toaster.instance.
     */
    @JvmField
    val instance = this

    /**
     * 显示 Toast
     *
     * @param id                 字符串资源id
     */
    fun showMessage(id: Int) {
        val context = AppManager.instance.context
        val message = AppManager.instance.getString(id)

        showToast(context, message)
    }

    fun showGlobalToast(message: String?) {
        val context = AppManager.instance.context

        showToast(context, message)
    }

    /**
     * 显示Toast
     */
    fun showToast(context: Context?, message: String?) {
        if (context == null) {
            return
        }

        if (message != null) {
            try {
                // 去除首尾空白后为空则不显示
                if (message.trim { it <= ' ' }.isEmpty()) {
                    return
                }
                Toast.makeText(context.getApplicationContext(), message.trim { it <= ' ' }, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 显示网络返回信息
     */
    fun showResponseMessage(baseInfo: ApiResponse<*>) {
        // A null message in the response shows nothing, because showToast skips null text.
        showGlobalToast(baseInfo.message)
    }

    fun showError(errorThrowable: ApiException) {
        // A null msg shows nothing for the same reason.
        showGlobalToast(errorThrowable.msg)
    }
}
