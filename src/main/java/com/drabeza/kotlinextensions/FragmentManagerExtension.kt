/*
 * One-call wrappers that begin a fragment transaction, apply a single add, replace or remove, and
 * commit it. Add and replace tag the fragment with its class's simple name by default, so that
 * name works with findFragmentByTag. The animated variant sets animations before replacing,
 * because setCustomAnimations only affects operations added after it.
 */
package com.drabeza.kotlinextensions

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.replaceAndCommitTransaction(
        @IdRes containerViewId: Int,
        fragment: Fragment,
        tag: String = fragment::class.java.simpleName
) = beginTransaction().replace(containerViewId, fragment, tag).commit()

fun FragmentManager.addAndCommitTransaction(
        @IdRes containerViewId: Int,
        fragment: Fragment,
        tag: String = fragment::class.java.simpleName
) = beginTransaction().add(containerViewId, fragment, tag).commit()

fun FragmentManager.removeAndCommitTransaction(
        fragment: Fragment,
        allowingStateLoss: Boolean = false
) {
    beginTransaction().remove(fragment).apply {
        // commit throws if the host state is already saved; commitAllowingStateLoss does not, but
        // the removal may be lost on restore.
        if (!allowingStateLoss) {
            commit()
        } else if (allowingStateLoss) {
            commitAllowingStateLoss()
        }
    }
}

fun FragmentManager.animateReplaceAndCommitTransaction(
        @IdRes containerViewId: Int,
        fragment: Fragment,
        @AnimRes enterAnim: Int,
        @AnimRes exitAnim: Int,
        tag: String = fragment::class.java.simpleName
) = beginTransaction()
        .setCustomAnimations(enterAnim, exitAnim)
        .replace(containerViewId, fragment, tag)
        .commit()
