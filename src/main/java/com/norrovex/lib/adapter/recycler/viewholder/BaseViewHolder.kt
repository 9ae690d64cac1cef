/*
 * Extends the parent view holder with a cache of child views for each holder, fluent setters that
 * fail fast on a missing id, and two spring animations on the item view. Each setter goes through
 * requireView, which goes through findCachedView, so a view is looked up once with findViewById
 * and then served from the cache.
 */
package com.norrovex.lib.adapter.recycler.viewholder

import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

open class BaseViewHolder(view: View) : com.chad.library.adapter.base.viewholder.BaseViewHolder(view) {
    // 位移动画
    val translationXAnimation = SpringAnimation(
            itemView,
            DynamicAnimation.TRANSLATION_X
    ).setSpring(
            SpringForce()
                    .setFinalPosition(0f)
                    .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)
                    .setStiffness(SpringForce.STIFFNESS_LOW)
    )
    /**
     * Like the X animation, this springs translation back to 0 with a medium bouncy, low stiffness
     * force; nothing here starts either animation.
     */
    val translationYAnimation = SpringAnimation(
            itemView,
            DynamicAnimation.TRANSLATION_Y
    ).setSpring(
            SpringForce()
                    .setFinalPosition(0f)
                    .setDampingRatio(SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY)
                    .setStiffness(SpringForce.STIFFNESS_LOW)
    )

    /**
     * Keyed by view id. Only found views are stored, so lookups of absent ids hit findViewById
     * each time.
     */
    private val views: SparseArray<View?> = SparseArray()

    /**
     *  按 id 获取 view，找不到时抛出异常
     */
    fun <T : View> requireView(@IdRes id: Int): T {
        val view = findCachedView<View>(id)
        checkNotNull(view) { "No view found with id $id" }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is used, not here.
        return view as T
    }

    /**
     *  先从缓存中取，没有再 findViewById 并缓存
     */
    fun <T : View> findCachedView(@IdRes viewId: Int): T? {
        var childView: View? = views.get(viewId)
        if (childView == null) {
            childView = itemView.findViewById<View>(viewId)
            if (childView != null) {
                views.put(viewId, childView)
            }
        }
        return childView as T?
    }

    open fun setText2(@IdRes id: Int, charSequence: CharSequence?): BaseViewHolder {
        requireView<TextView>(id).text = charSequence
        return this
    }

    open fun setTextSize2(@IdRes id: Int, size: Float): BaseViewHolder {
        requireView<TextView>(id).setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }

    open fun setTextColor2(@IdRes id: Int, @ColorInt argb: Int): BaseViewHolder {
        requireView<TextView>(id).setTextColor(argb)
        return this
    }

    open fun setImageRes(@IdRes id: Int, @DrawableRes resId: Int): BaseViewHolder {
        requireView<ImageView>(id).setImageResource(resId)
        return this
    }

    open fun setBackgroundRes(@IdRes id: Int, @DrawableRes resId: Int): BaseViewHolder {
        requireView<View>(id).setBackgroundResource(resId)
        return this
    }

    // View
    override fun setVisible(@IdRes id: Int, visible: Boolean): BaseViewHolder {
        // Hidden views become INVISIBLE and keep their space in the layout; setGone is the one
        // that releases it.
        requireView<View>(id).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    override fun setGone(@IdRes id: Int, gone: Boolean): BaseViewHolder {
        // The sense is the inverse of setVisible: true hides the view as GONE, and false shows it.
        requireView<View>(id).visibility = if (gone) View.GONE else View.VISIBLE
        return this
    }
}
