package app.accessibility

import com.google.android.material.shape.CornerTreatment as CornerStyle
import com.google.android.material.shape.ShapePath as PathBuilder

class RoundedCornerTreatment : CornerStyle() {
    private val cornerSize = 16f

    override fun getCornerPath(size: Float, interpolation: Float, shapePath: PathBuilder) {
        // The radius is size times 16, scaled by the interpolation, so a size of 0.5 gives 8 at full interpolation.
        val cornerSizeWithInterpolation = size * cornerSize * interpolation
        shapePath.reset(0f, cornerSizeWithInterpolation, 180f, 90f)
        val nCornerSizeWithInterpolation = -cornerSizeWithInterpolation
        // The bounds run from -r to r on both axes, which is a circle of radius r about the corner
        // origin.
        shapePath.addArc(
            nCornerSizeWithInterpolation,
            nCornerSizeWithInterpolation,
            cornerSizeWithInterpolation,
            cornerSizeWithInterpolation,
            90f,
            -90f
        )
    }
}
