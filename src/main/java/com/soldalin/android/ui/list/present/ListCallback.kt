/*
 * Receives the outcome of one page load: the rows on success, or an error whose NO_MORE code marks
 * the end of the list.
 */
package com.soldalin.android.ui.list.present

import com.norrovex.core.net.exception.ErrorThrowable as ApiException

/**
 * 分页列表一页数据的结果
 */
interface ListCallback<D> {
    fun onSuccess(list: List<D>)

    /**
     * isRecoverable() 的错误（-90004）表示没有更多数据
     */
    fun onError(errorThrowable: ApiException)
}
