/*
 * Shows a four-page guide in a ViewPager with previous, next and adopt image buttons. The current
 * page index lives in currentPosition, which two paths change: a swipe (through onPageSelected)
 * and a previous/next tap (which sets the pager's currentItem). Both paths end in updateButtons,
 * so the buttons always match the page. The adopt button appears only on the last page and calls
 * the onAdopt callback.
 */
package com.soldalin.android.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding2.view.RxView
import com.lorlelor.xxzc.R
import com.norrovex.core.ui.dialog.BaseDialog
import com.soldalin.android.ui.adapter.BasePagerAdapter

class GuideDialog protected constructor(context: Context) : BaseDialog(context, false, 0) {

  private lateinit var vpGuide: ViewPager
  private lateinit var ivPrevious: ImageView
  private lateinit var ivNext: ImageView
  private lateinit var ivAdopt: ImageView

  private lateinit var guideViews: List<View>
  private var currentPosition: Int = 0

  private var onAdopt: (() -> Unit)? = null

  /**
   * Sets button visibility from the page index. On page 0, previous is hidden. On the last index
   * (3 for four pages), next is hidden and adopt is shown. Any middle page shows previous and
   * next. The 0 branch is checked first, so a one-page list would hit it and never show adopt.
   */
  private fun updateButtons(index: Int) {
    when (index) {
      0 -> {
        ivPrevious.visibility = View.INVISIBLE
        ivNext.visibility = View.VISIBLE
        ivAdopt.visibility = View.INVISIBLE
      }

      guideViews.size - 1 -> {
        ivPrevious.visibility = View.VISIBLE
        ivNext.visibility = View.INVISIBLE
        ivAdopt.visibility = View.VISIBLE
      }

      else -> {
        ivPrevious.visibility = View.VISIBLE
        ivNext.visibility = View.VISIBLE
        ivAdopt.visibility = View.INVISIBLE
      }
    }
  }

  /**
   * Inflates the dialog and the four guide pages, then wires the page listener and the three
   * button click streams.
   */
  override fun createContentView(inflater: LayoutInflater): View {
    val view = inflater.inflate(R.layout.dialog_guide, null)



    vpGuide = view.findViewById(R.id.vp_guide)
    ivPrevious = view.findViewById(R.id.iv_previous)
    ivNext = view.findViewById(R.id.iv_next)
    ivAdopt = view.findViewById(R.id.iv_adopt)

    guideViews = listOf(
      inflater.inflate(R.layout.layout_guide_one, null),
      inflater.inflate(R.layout.layout_guide_two, null),
      inflater.inflate(R.layout.layout_guide_three, null),
      inflater.inflate(R.layout.layout_guide_four, null)
    )
    vpGuide.adapter = BasePagerAdapter(guideViews)

    vpGuide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      // Keeps currentPosition in step with swipes so that the next button tap steps from the page
      // now on screen.
      override fun onPageSelected(position: Int) {
        currentPosition = position
        updateButtons(position)
      }

    })

    // Assumes onAdopt was set before the last page is reached; a tap while it is still null
    // does nothing.
    RxView.clicks(ivAdopt)
      .subscribe({ onAdopt?.invoke() })

    // Steps back one page and clamps at 0. At page 0 a tap gives -1, which is clamped to 0, so the
    // pager stays put. updateButtons is called directly because onPageSelected does not fire when
    // the item does not change.
    RxView.clicks(ivPrevious)
      .subscribe({
        currentPosition--
        if (currentPosition <= 0) {
          currentPosition = 0
        }
        vpGuide.currentItem = currentPosition

        updateButtons(currentPosition)
      })
    // Steps forward one page and clamps at the last index. At page 3 a tap gives 4, which is
    // clamped to 3.
    RxView.clicks(ivNext)
      .subscribe({
        currentPosition++
        if (currentPosition >= guideViews.size) {
          currentPosition = guideViews.size - 1
        }
        vpGuide.currentItem = currentPosition

        updateButtons(currentPosition)
      })


    return view
  }
}
