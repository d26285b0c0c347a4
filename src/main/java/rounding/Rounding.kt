package rounding

import kotlin.math.roundToInt

/** A size in pixels, rounded to the nearest whole pixel. */
fun Float.toRoundedPx(): Int = roundToInt()
