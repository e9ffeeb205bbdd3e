/*
 * Returns the first character as a string, or "" for null or empty input.
 */
package com.drabeza.kotlinextensions

fun String?.firstCharacterAsStringOrEmpty(): String = if (this.isNullOrEmpty()) {
    ""
} else {
    first().toString()
}
