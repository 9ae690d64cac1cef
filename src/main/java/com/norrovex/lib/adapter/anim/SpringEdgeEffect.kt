/*
 * Edge-effect factory for a RecyclerView that draws no glow. Instead, while the list is pulled
 * past an edge, it moves the itemView of each visible BaseViewHolder along the list axis. On
 * release, or when a fling hits the edge, it starts that holder's translation animation, either X
 * or Y depending on orientation. Children whose holder is not a BaseViewHolder are skipped.
 */
package com.norrovex.lib.adapter.anim

import android.graphics.Canvas
import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder

/**
 * 列表拉到边缘时，可见 item 随手指位移，松手后由 BaseViewHolder 的弹簧拉回
 *
 * @param orientation 0 横向列表（平移 X），1 纵向列表（平移 Y）
 */
class SpringEdgeEffect(private val orientation: Int) : RecyclerView.EdgeEffectFactory() {

    override fun createEdgeEffect(recyclerView: RecyclerView, direction: Int): EdgeEffect {
        return object : EdgeEffect(recyclerView.context) {
            /**
             * Pulling at the bottom or right edge moves items in the negative direction (up or
             * left); pulling at the top or left edge moves them positively.
             */
            private val sign = if (direction == DIRECTION_BOTTOM || direction == DIRECTION_RIGHT) -1 else 1

            override fun onPull(deltaDistance: Float) {
                super.onPull(deltaDistance)
                pull(deltaDistance)
            }

            /**
             * The displacement argument is ignored; both onPull overloads move items the same way.
             */
            override fun onPull(deltaDistance: Float, displacement: Float) {
                super.onPull(deltaDistance, displacement)
                pull(deltaDistance)
            }

            private fun pull(deltaDistance: Float) {
                val size = if (orientation == 0) recyclerView.width else recyclerView.height
                // deltaDistance is a fraction of the list size. For example, a height of 1000 px
                // and a delta of 0.05 at the top edge give 1 × 1000 × 0.05 × 0.2 = 10 px down.
                val delta = sign * size * deltaDistance * OVERSCROLL_MAGNITUDE
                forEachHolder { holder ->
                    if (orientation == 0) {
                        // Cancelling first stops a running animation from fighting the drag;
                        // successive pulls add up in the translation.
                        holder.translationXAnimation.cancel()
                        holder.itemView.translationX += delta
                    } else {
                        holder.translationYAnimation.cancel()
                        holder.itemView.translationY += delta
                    }
                }
            }

            override fun onRelease() {
                super.onRelease()
                // Each animation starts from whatever offset the pulls left behind.
                forEachHolder { holder -> animation(holder).start() }
            }

            override fun onAbsorb(velocity: Int) {
                super.onAbsorb(velocity)
                // The fling velocity is signed and halved. For example, 4000 px/s at the bottom
                // edge starts the animation at -2000.
                forEachHolder { holder -> animation(holder).setStartVelocity(sign * velocity * FLING_MAGNITUDE).start() }
            }

            // 不画系统的光晕
            override fun draw(canvas: Canvas): Boolean = false

            private fun animation(holder: BaseViewHolder) =
                if (orientation == 0) holder.translationXAnimation else holder.translationYAnimation

            private fun forEachHolder(action: (BaseViewHolder) -> Unit) {
                // Only children currently attached to the RecyclerView are visited.
                for (i in 0 until recyclerView.childCount) {
                    (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? BaseViewHolder)?.let(action)
                }
            }
        }
    }

    private companion object {
        const val OVERSCROLL_MAGNITUDE = 0.2f
        const val FLING_MAGNITUDE = 0.5f
    }
}
