// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its LayoutCoordinates (internal form); only the members the app calls.
package node

import androidx.compose.ui.geometry.Rect

/** Where a laid-out element sits: its [size] (width in the high 32 bits, height in the low) and the element it is placed in. */
interface LayoutCoordinates {
    val size: Long

    fun getParent(): LayoutCoordinates?

    /** [source]'s bounds in this element's coordinates, clipped by the elements between when [clipBounds]. */
    fun localBoundingBoxOf(source: LayoutCoordinates, clipBounds: Boolean): Rect
}
