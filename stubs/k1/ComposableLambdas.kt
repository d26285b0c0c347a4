// Stand-in names: Jetpack Compose runtime's composable lambdas under their shrunk compiled names,
// pointed at the real runtime (compiled-form composables in app/login/ui call them).
package k1

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** The content of an AnimatedVisibility, as a composable lambda. */
typealias a_2 = @Composable AnimatedVisibilityScope.() -> Unit

object b_2 {
    /** A composable lambda from its compiled form [block] (scope, composer, change flags), in a group of [key]. */
    fun c(block: (AnimatedVisibilityScope, Composer, Int) -> Unit, key: Int, tracked: Boolean): a_2 =
        unchecked(composableLambdaInstance(key, tracked, block))

    /** A composable lambda (composer, change flags) from its compiled form [block], remembered in [composer] under [key]. */
    fun b(composer: Composer, key: Int, block: (Composer, Int) -> Unit): (Composer, Int) -> Unit =
        unchecked(composableLambda(composer, key, true, block))
}

/** Runs the composable [block] in [composer], from code in compiled form that hands the composer along itself. */
internal fun <R> invokeComposable(composer: Composer, block: @Composable () -> R): R =
    unchecked<(Composer, Int) -> R>(block)(composer, 0)

/**
 * [value] as the function type [T] it is at run time: a composable lambda takes the composer and
 * change flags as further parameters, which a checked cast to its declared arity would reject.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> unchecked(value: Any): T = value as T
