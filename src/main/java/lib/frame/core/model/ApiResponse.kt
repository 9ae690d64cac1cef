/*
 * Wraps a server reply; isSuccess() holds only for code 200, and message just reads msg.
 */
package lib.frame.core.model

/**
 * 服务端统一返回结构：code 为 200 时成功，data 为数据。
 */
open class ApiResponse<T>(
    var code: Int = 0,
    var msg: String? = null,
    var data: T? = null
) {
    val message: String? get() = msg

    fun isSuccess(): Boolean = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}
