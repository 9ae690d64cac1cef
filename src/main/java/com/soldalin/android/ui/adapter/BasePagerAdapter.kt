/*
 * Pages through a fixed list of ready-made views. Each page object is the view itself, added to
 * the container when instantiated and removed when destroyed.
 */
package com.soldalin.android.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * 以现成的 View 列表作为各页的 PagerAdapter
 */
class BasePagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    /**
     * Identity comparison works because instantiateItem returns the view itself as the page
     * object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /**
     * The same View instance is reused, so it must have no parent when the pager asks for it
     * again, or addView throws.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any = views[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
