// Stand-in for a Jetpack Compose function under its shrunk compiled name: the graphics-layer modifier, for clipping.
package androidx.compose.ui.graphics

import androidx.compose.ui.Modifier

object a_2 {
    /** The graphics layer with [shape] (rectangle when null) and [clip]; the other arguments are the compiled defaults. */
    @Suppress("UNUSED_PARAMETER")
    fun b(modifier: Modifier, scaleX: Float, scaleY: Float, alpha: Float, shape: Shape?, clip: Boolean, mask: Int): Modifier =
        modifier.graphicsLayer(shape = shape ?: RectangleShape, clip = clip)
}
