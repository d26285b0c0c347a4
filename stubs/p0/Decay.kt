// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its animation decay helpers; only the members the app calls.
package p0

import android.view.ViewConfiguration

/** Flings slow down as the platform's scrolling does. */
typealias DensityConverter = androidx.compose.animation.SplineBasedFloatDecayAnimationSpec

object j0_2 {
    /** The platform's scroll friction. */
    @JvmField
    val a: Float = ViewConfiguration.getScrollFriction()
}
