/*
 * Wraps an error code and message in a Throwable, built either from explicit values or from an
 * ApiResponse.
 */
package com.norrovex.core.net.exception

import lib.frame.core.model.ApiResponse as BaseResponse

open class ErrorThrowable : Throwable {
    var code: Int = 0
    var msg: String = ""

    constructor(code: Int, msg: String) : super(msg) {
        this.code = code
        this.msg = msg
    }

    /**
     * Calls super() without a message, so Throwable.message stays null here and the text lives
     * only in msg.
     */
    constructor(response: BaseResponse<*>) : super() {
        this.code = response.code
        this.msg = response.msg ?: ""
    }

    fun isEmpty(): Boolean {
        return this.code == -90004
    }

    fun isRecoverable(): Boolean = isEmpty()

    val errorMsg: String get() = msg
}
