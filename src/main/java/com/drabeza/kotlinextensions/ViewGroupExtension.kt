/*
 * Inflates a layout with this ViewGroup as parent so its layout params apply, without attaching by
 * default.
 */
package com.drabeza.kotlinextensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(
        @LayoutRes layoutId: Int,
        attachToRoot: Boolean = false
): View = LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
