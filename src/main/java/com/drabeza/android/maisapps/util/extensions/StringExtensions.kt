/*
 * Text cleanup helpers that strip accents, quotes and dash-space pairs, and swap spaces for
 * underscores.
 */
package com.drabeza.android.maisapps.util.extensions

import java.text.Normalizer

fun String.removeAccents(): String {
    val nfdNormalizedString = Normalizer.normalize(this, Normalizer.Form.NFD)
    // NFD splits "é" into "e" plus a combining mark, and the regex drops the non-ASCII mark.
    return "[^\\p{ASCII}]".toRegex().replace(nfdNormalizedString, "")
}

fun String.removeQuotationMarks(): String =
        this.replace("\"", "")
                .replace("'", "")

fun String.removeDashes(): String = this.replace("- ", "")

fun String.spaceToUnderline(): String = this.replace(" ", "_")
