// Stand-ins for Jetpack Compose graphics types under their shrunk compiled package (names as the copied text-paint code uses them), built on the served Compose types.
package t1

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.toArgb
import s1.Sizes

/** A text shadow: its [color], [offset] and [blurRadius]. */
data class Shadow(val color: Color = Color(0xFF000000), val offset: Offset = Offset.Zero, val blurRadius: Float = 0f) {
    companion object {
        val NONE = Shadow()
    }
}

object Colors {
    val UNSPECIFIED: Color = Color.Unspecified
}

/** How text is painted: a solid colour or a shader. */
abstract class Brush {
    /** Sets this brush on [paint] for an area of packed [size], at [alpha]. */
    abstract fun applyTo(alpha: Float, size: Long, paint: PaintDelegate)
}

class SolidColorBrush(val color: Color) : Brush() {
    override fun applyTo(alpha: Float, size: Long, paint: PaintDelegate) {
        paint.paint.alpha = 255
        paint.paint.color = (if (alpha != 1f) color.copy(alpha = color.alpha * alpha) else color).toArgb()
        paint.updateShader(null)
    }
}

/** A brush drawn with a shader made for the area's size. */
abstract class ShaderBrush : Brush() {
    private var shader: android.graphics.Shader? = null
    private var shaderSize: Long = Sizes.UNSPECIFIED

    abstract fun createShader(size: Size): android.graphics.Shader

    override fun applyTo(alpha: Float, size: Long, paint: PaintDelegate) {
        if (shader == null || shaderSize != size) {
            shader = createShader(Size(Sizes.width(size), Sizes.height(size)))
            shaderSize = size
        }
        paint.updateShader(shader)
        paint.paint.alpha = (alpha * 255).toInt()
    }
}

/** Sets styles on an Android [paint]. */
class PaintDelegate(val paint: android.graphics.Paint) {
    /** 0 fills, 1 strokes. */
    fun updateStyle(style: Int) {
        paint.style = if (style == 1) android.graphics.Paint.Style.STROKE else android.graphics.Paint.Style.FILL
    }

    fun updateStrokeJoin(join: StrokeJoin) {
        paint.strokeJoin = when (join) {
            StrokeJoin.Round -> android.graphics.Paint.Join.ROUND
            StrokeJoin.Bevel -> android.graphics.Paint.Join.BEVEL
            else -> android.graphics.Paint.Join.MITER
        }
    }

    fun updateStrokeCap(cap: StrokeCap) {
        paint.strokeCap = when (cap) {
            StrokeCap.Round -> android.graphics.Paint.Cap.ROUND
            StrokeCap.Square -> android.graphics.Paint.Cap.SQUARE
            else -> android.graphics.Paint.Cap.BUTT
        }
    }

    /** The paint's alpha from 0 to 1. */
    fun currentAlpha(): Float = paint.alpha / 255f

    fun updateShader(shader: android.graphics.Shader?) {
        paint.shader = shader
    }
}
