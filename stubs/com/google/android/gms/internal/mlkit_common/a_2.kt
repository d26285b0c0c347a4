// Stand-in for a shrunk-name helper class in a Play Services internal package: the unboxed Month
// enum of ktor's GMTDate (values and names), as the shrinker left it. Only what the app calls.
package com.google.android.gms.internal.mlkit_common

/** Months as ids: 1 = January ... 12 = December (see GmtDates). */
object a_2 {
    private val NAMES = listOf(
        "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE",
        "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER",
    )

    /** Every month id, in calendar order. */
    fun _values(): IntArray = enums.EnumIds.valuesOf(12)

    /** The name of the month with this id. */
    fun c(month: Int): String = NAMES[month - 1]
}
