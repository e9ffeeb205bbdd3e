/*
 * Reports the fragment's orientation: true for portrait, false for landscape, and null when the
 * configuration is missing or holds any other value.
 */
package com.drabeza.kotlinextensions

import android.content.res.Configuration
import androidx.fragment.app.Fragment

fun Fragment.isInPortraitModeOrNullIfUnknown(): Boolean? {
    return when (resources?.configuration?.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> true
        Configuration.ORIENTATION_LANDSCAPE -> false
        else -> null
    }

}
