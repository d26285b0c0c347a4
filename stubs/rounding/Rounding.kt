// Stand-in for a math helper under another name: rounds to the nearest whole number.
package rounding

import kotlin.math.roundToInt

object Rounding {
    fun roundToInt(value: Float): Int = value.roundToInt()
}
