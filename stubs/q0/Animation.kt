// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its animation-core specs and helpers; only the members the app calls.
package q0

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FloatDecayAnimationSpec
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.generateDecayAnimationSpec

typealias k0_2<T> = SpringSpec<T>

typealias a1_2<T> = TweenSpec<T>

typealias u_2 = Easing

object v_2 {
    @JvmField
    val a_5: Easing = FastOutSlowInEasing
}

object d1_2 {
    @JvmField
    val a_5: TwoWayConverter<Float, AnimationVector1D> = Float.VectorConverter
}

/** A float animatable; [label] names it for tools. */
@Suppress("UNUSED_PARAMETER")
fun b_2(initialValue: Float, converter: TwoWayConverter<Float, AnimationVector1D>, visibilityThreshold: Float, label: String) =
    Animatable(initialValue, converter, visibilityThreshold)

/** An animation vector: [b] its size, [a] and [e] read and write a component, [c] makes a new one of the same size. */
abstract class n_2 {
    abstract fun b(): Int

    abstract fun a(index: Int): Float

    abstract fun e(index: Int, value: Float)

    abstract fun c(): n_2
}

/** The decay animation of [spec]. */
fun StateHolder(spec: FloatDecayAnimationSpec): DecayAnimationSpec<Float> = spec.generateDecayAnimationSpec()
