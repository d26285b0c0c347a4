/*
 * Adds a press-driven fade to a clickable area. A remembered interaction source reports the
 * pressed state, which picks both a target alpha and an animation spec. The animated alpha is then
 * applied ahead of clickable, with no indication. A plain-function form and an indication-free
 * clickable overload sit alongside it.
 */
package app.login.ui

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha

// Clickable that fades the content while it is pressed
fun Modifier.clickableAnimated(onClick: () -> Unit) = composed {
    // Remembered so that the same source is both observed here and handed to clickable; a fresh
    // one on each recomposition would never report the press.
    val interactionState = remember { mutableStateOf(MutableInteractionSource()) }
    val isPressed: State<Boolean> = interactionState.value.collectIsPressedAsState()
    // Pressed content drops to 30% opacity, and released content returns to full opacity.
    val to = if (isPressed.value) {
        0.3f
    } else {
        1f
    }
    // A press dims at once through a zero-length tween. Release eases back over 100 ms on a
    // decelerating curve, so a quick tap jumps to 0.3 and fades back to 1 within a tenth of a
    // second.
    val alphaAnimation: AnimationSpec<Float> = if (isPressed.value) {
        tween(0)
    } else {
        tween(100, easing = CubicBezierEasing(0.0f, 0.0f, 0.2f, 1f))
    }

    val alpha: State<Float> = animateFloatAsState(
            targetValue = to,
            animationSpec = alphaAnimation)

    // With a null indication, the alpha fade is the only visual feedback for a press.
    alpha.run {
        this@composed.alpha(alpha.value)
                .clickable(interactionState.value, null, onClick = onClick)
    }

}

// The same, called with the modifier as its first argument
@JvmName("clickableAnimatedOn")
fun clickableAnimated(modifier: Modifier, onClick: () -> Unit) = modifier.clickableAnimated(onClick)

// Clickable without an indication
fun Modifier.clickable(onClick: () -> Unit): Modifier =
        this.clickable(interactionSource = MutableInteractionSource(), indication = null, onClick = onClick)
