package util

import time.UtcDateProvider

/** A UK wall-clock time in the search form's "local" milliseconds, held in [a]. */
class UkDateTime(val a: Double)

/** The UK wall-clock time of the real moment [utcMillis]. */
fun toUkDateTime(utcMillis: Number, provider: UtcDateProvider): UkDateTime =
    UkDateTime(provider.project(utcMillis.toDouble()))
