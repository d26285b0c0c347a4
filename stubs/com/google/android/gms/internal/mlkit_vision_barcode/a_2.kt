// Stand-in for a shrunk-name helper class in a Play Services internal package where the shrinker
// gathered helpers (ktor GMTDate's week-day names, a string join). Only what the app calls.
package com.google.android.gms.internal.mlkit_vision_barcode

/** Shared helpers that the shrinker gathered here. */
object a_2 {
    /** The two texts joined as they are (a seat key: coach then seat number). */
    fun e(first: String?, second: String?): String = first + second

    /** The name of a day of the week given by its id (1 = Monday ... 7 = Sunday; see GmtDates). */
    fun i(dayOfWeek: Int): String =
        listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")[dayOfWeek - 1]
}
