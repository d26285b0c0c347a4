/*
 * Extends an anti-aliased Android TextPaint with Compose-style properties whose setters change the
 * paint only when the value actually differs. Decoration toggles the underline and strike-through
 * flags. Draw style switches between fill and stroke through the PaintDelegate that wraps this
 * same paint. Shadow sets or clears the shadow layer, and setBrush applies a brush with a clamped
 * alpha. Assigning null to these properties is ignored and keeps the previous value.
 */
package app.text.style

import app.util.ColorConversions
import app.util.RangeUtils
import androidx.compose.ui.graphics.drawscope.DrawStyle
import android.graphics.Paint
import android.text.TextPaint
import geometry.DensityUnit
import s1.Sizes
import t1.Brush
import t1.Colors
import t1.PaintDelegate
import t1.ShaderBrush
import t1.Shadow
import t1.SolidColorBrush
import v1.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.asAndroidPathEffect
import app.motion.TextDecoration

class StyledTextPaint(density: Float) : TextPaint(Paint.ANTI_ALIAS_FLAG) {

   init {
      this.density = density
   }

   val paintDelegate = PaintDelegate(
      this as Paint
   )
   var decoration: TextDecoration? =
      TextDecoration.NONE
      set(value: TextDecoration?) {
         if (value == null) return
         // The equality check avoids redundant writes to the paint's flags.
         if (field != value) {
            field = value
            isUnderlineText = value.contains(TextDecoration.UNDERLINE)
            isStrikeThruText = value.contains(TextDecoration.LINE_THROUGH)
         }
      }
   var drawStyle: DrawStyle? = null
      set(value: DrawStyle?) {
         if (value == null) return
         if (field == value) return
         field = value
         // Fill maps to style 0 and Stroke to style 1 on the delegate; any other DrawStyle is
         // stored but changes nothing on the paint.
         if (value == Fill.INSTANCE) {
            paintDelegate.updateStyle(0)
         } else if (value is Stroke) {
            paintDelegate.updateStyle(1)
            val stroke: Stroke = value
            paintDelegate.paint.setStrokeWidth(stroke.width)
            paintDelegate.paint.setStrokeMiter(stroke.miter)
            paintDelegate.updateStrokeJoin(stroke.join)
            paintDelegate.updateStrokeCap(stroke.cap)
            // A stroke style sets its own path effect, clearing any set earlier when it has none.
            paintDelegate.paint.setPathEffect(stroke.pathEffect?.asAndroidPathEffect())
            return
         }
      }
   var shadow: Shadow? = Shadow.NONE
      set(value: Shadow?) {
         if (value == null) return
         if (field != value) {
            field = value
            if (value == Shadow.NONE) {
               clearShadowLayer()
            } else {
               val current: Shadow = value
               // A zero blur becomes the smallest positive float, because Android's setShadowLayer
               // removes the shadow when the radius is 0.
               setShadowLayer(
                  if (current.blurRadius == 0.0f) Float.MIN_VALUE else current.blurRadius,
                  DensityUnit.getX(
                     current.offset
                  ),
                  DensityUnit.getY(
                     current.offset
                  ), ColorConversions.toArgb(
                     current.color
                  )
               )
               return
            }
         }
      }

   // Only a solid color or, once the size is known, a shader is applied; a null brush clears the shader.
   fun setBrush(brush: Brush?, size: Long, alpha: Float) {
      if (brush is SolidColorBrush && brush.color != Colors.UNSPECIFIED || brush is ShaderBrush && size != Sizes.UNSPECIFIED) {
         // A NaN alpha keeps the delegate's current alpha; otherwise alpha is clamped, so 1.5
         // becomes 1.0 and -0.2 becomes 0.0.
         brush!!.applyTo(
            if (alpha.isNaN()) paintDelegate.currentAlpha() else RangeUtils.coerceIn(alpha, 0.0f, 1.0f),
            size,
            paintDelegate
         )
      } else if (brush == null) {
         // A non-null brush that fails both checks, such as a shader before the size is known,
         // leaves the current shader untouched.
         paintDelegate.updateShader(null)
      }
   }
}
