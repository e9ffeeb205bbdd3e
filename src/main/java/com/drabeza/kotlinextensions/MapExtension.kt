/*
 * Flattens a map into alternating keys and values, so {"a" to "b"} gives ["a", "b"].
 */
package com.drabeza.kotlinextensions

private inline fun <reified T> Map<T, T>.toArray(): Array<T> =
        flatMap { listOf(it.key, it.value) }.toTypedArray()
