/*
 * Adapts a single lambda to SeekBarFloat.OnValueChangeListener, forwarding only value changes with
 * their fromUser flag and ignoring touch start and stop.
 */
package com.soldalin.android.ui.dialog

import com.soldalin.android.ui.widget.SeekBarFloat

class SeekBarChangeAdapter(private val listener: (view: SeekBarFloat?, value: Float, fromUser: Boolean) -> Unit)
    : SeekBarFloat.OnValueChangeListener {
    override fun onStartTrackingTouch(view: SeekBarFloat?) {

    }

    override fun onStopTrackingTouch(view: SeekBarFloat?) {

    }

    override fun onValueChanged(view: SeekBarFloat?, rate: Float, fromUser: Boolean) {
        listener(view, rate, fromUser)
    }
}
