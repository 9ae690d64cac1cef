/*
 * Horizontal LinearLayoutManager whose smooth scroll stops with the target item centred in the
 * list rather than at an edge.
 */
package com.norrovex.lib.adapter.pager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * smoothScrollToPosition 把目标 item 滚到列表正中
 */
class CenterHorizontalManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // This is the distance that puts the view's centre on the box's centre, and
            // snapPreference is ignored. For example, a box from 0 to 1000 and a view from 1200 to
            // 1400 give 500 − 1300 = −800.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
