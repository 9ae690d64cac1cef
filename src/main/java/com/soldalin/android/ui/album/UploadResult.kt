/*
 * A mutable upload outcome: type and tag are fixed at construction, while isError starts false and
 * url starts empty until they are set.
 */
package com.soldalin.android.ui.album

import java.io.Serializable

/**
 * 上传结果：type 为上传类型，tag 为发起上传的页面
 */
class UploadResult(val type: Int, val tag: String) : Serializable {
    var isError = false
    var url = ""
}
