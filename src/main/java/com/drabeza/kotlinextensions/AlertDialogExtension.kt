/*
 * Sets a window animation style on an AlertDialog and returns the same dialog for chaining.
 */
package com.drabeza.kotlinextensions

import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog

fun AlertDialog.setupAnimations(@StyleRes windowAnimations: Int) = this.apply {
    window!!.attributes.windowAnimations = windowAnimations
}
