/*
 * Top-level helpers with no shared state; each one gets everything it needs from its parameters.
 */
package app.booking.ui

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import java.util.Locale
import kotlinx.serialization.encoding.Encoder
import app.collections.ListUtils

fun concatStrings(
        original: String,
        concatThis: String,
        toThis: String
) : String {
    // Appends in argument order, so "a", "b" and "c" give "abc".
    return StringBuilder(original).append(concatThis).append(toThis).toString()
}

fun putStringPair(
        k: String,
        v: String,
        analyticsTracker: AnalyticsTracker,
        event: AnalyticsEvent
) {
    // The one pair is passed through ListUtils.fromPair and sent to the tracker with the event.
    analyticsTracker.trackEvent(event, ListUtils.fromPair(
            Pair(k, v)
    ))
}

/**
 * Lowercasing uses the given locale, so the output depends on it; for example, a Turkish locale
 * maps "I" to a dotless "ı".
 */
@JvmName("serialize_String") fun serialize(value: String, locale: Locale, nullCheckMessage: String, encoder: Encoder) {
    encoder.encodeString(value.lowercase(locale))
}

/**
 * Name of a numbered stage; any other number gives "null".
 */
fun stageName(stage: Int): String =
        when (stage) {
            1 -> "INITIALIZE"
            2 -> "RESOURCE_CACHE"
            3 -> "DATA_CACHE"
            4 -> "SOURCE"
            5 -> "ENCODE"
            6 -> "FINISHED"
            else -> "null"
        }
