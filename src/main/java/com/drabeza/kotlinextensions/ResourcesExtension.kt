/*
 * Converts dp to pixels using the display density, so 8 dp at density 2 gives 16 px.
 */
package com.drabeza.kotlinextensions

import android.content.res.Resources
import android.util.TypedValue

fun Resources.convertDpToPixels(dp: Float) = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
