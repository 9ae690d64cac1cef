/*
 * Enumerates four load-more states: Complete, Loading, Fail and End.
 */
package com.norrovex.lib.adapter.recycler.loadmore

/**
 * 加载状态
 *
 */
enum class LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
