package app.accessibility

import app.util.CornerStyle
import shape.PathBuilder

class RoundedCornerTreatment : CornerStyle() {
    private val cornerSize = 16f

    override fun drawCorner(size: Float, interpolation: Float, shapePath: PathBuilder) {
        // The radius is size times 16, so a size of 0.5 gives 8.
        val cornerSizeWithInterpolation = size * cornerSize
        shapePath.reset(cornerSizeWithInterpolation, 180f, 90f)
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
