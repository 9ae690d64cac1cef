/*
 * Formats a price with a DecimalFormat pattern read from string resources on each call. price must
 * be a Number, or format throws IllegalArgumentException.
 */
package com.soldalin.android.util

import com.lorlelor.xxzc.R
import com.norrovex.core.app.AppContext as AppManager
import java.text.DecimalFormat

object PriceFormatter {

    fun formatPrice(price: Any): String {
        val decimalFormat = DecimalFormat(AppManager.getInstance().getString(R.string.home_price_format_string_double))
        return decimalFormat.format(price)
    }
}
