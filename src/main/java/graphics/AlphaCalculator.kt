package graphics

import kotlin.math.roundToInt

/** Turns an alpha computed from an animation's progress (0.0..255.0) into a colour alpha. */
object AlphaCalculator {
    fun calculateAlphaFromAnimationFraction(alpha: Double): Int = alpha.roundToInt()
}
