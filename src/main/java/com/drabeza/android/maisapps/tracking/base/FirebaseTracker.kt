/*
 * Sends app tracking events to Firebase Analytics after cleaning the event name and every
 * parameter key. track builds a Bundle from the event's params and logs it under the cleaned name.
 * The strings "true" and "false" are stored as the integers 1 and 0, and every other value stays a
 * string. The FirebaseAnalytics instance is fetched lazily on the first tracked event.
 */
package com.drabeza.android.maisapps.tracking.base

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.drabeza.android.maisapps.util.extensions.removeAccents
import com.drabeza.android.maisapps.util.extensions.removeDashes
import com.drabeza.android.maisapps.util.extensions.removeQuotationMarks
import com.drabeza.android.maisapps.util.extensions.spaceToUnderline

/**
 * Delegates tracking events to Firebase Analytics.
 *
 * @property context to be used to get an [FirebaseAnalytics] instance.
 */
class FirebaseTracker(
        private val context: Context
) {

    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    /**
     * Tracks an [event].
     */
    fun track(event: TrackingEvent) {
        firebaseAnalytics.logEvent(event.name.toAlphaNumericString(), getBundleParameters(event))
    }

    /**
     * Strips accents and quote marks, removes each "- " pair, turns spaces into underscores and
     * keeps at most 40 characters, so "Sessão - Início" becomes "Sessao_Inicio"; parameter keys
     * are cut to the same length.
     */
    private fun String.toAlphaNumericString(): String =
            removeAccents()
                    .removeQuotationMarks()
                    .removeDashes()
                    .spaceToUnderline()
                    .take(MAX_EVENT_NAME_LENGTH)

    private fun getBundleParameters(event: TrackingEvent): Bundle =
            Bundle().apply {
                event.params.forEach { param ->
                    addParamToBundle(param.key, param.value)
                }
            }

    private fun Bundle.addParamToBundle(
            key: String,
            value: String?
    ) = when (value) {
        "true" -> putInt(key.toAlphaNumericString(), TRUE_INTEGER_VALUE)
        "false" -> putInt(key.toAlphaNumericString(), FALSE_INTEGER_VALUE)
        else -> putString(key.toAlphaNumericString(), value)
    }

    companion object {
        private const val TRUE_INTEGER_VALUE = 1
        private const val FALSE_INTEGER_VALUE = 0
        private const val MAX_EVENT_NAME_LENGTH = 40
    }
}
