// Stand-in names: the Compose runtime Composer's methods under their shrunk compiled names, which the
// compiled-form composables of this package call; each calls the real method.
package app.login.ui

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.InternalComposeApi

internal fun Composer.r(key: Int) = startReplaceableGroup(key)

internal fun Composer.D() = endReplaceableGroup()

@OptIn(InternalComposeApi::class)
internal fun <T> Composer.G(local: CompositionLocal<T>): T = consume(local)

internal fun Composer.i(): Applier<*> = applier

internal fun Composer.w() = startReusableNode()

internal fun Composer.e(): Boolean = inserting

internal fun <T> Composer.z(factory: () -> T) = createNode(factory)

internal fun Composer.k() = useNode()

internal fun Composer.x() = disableReusing()

internal fun Composer.m() = endNode()

internal fun Composer.g(key: Int): Composer = startRestartGroup(key)

internal fun Composer.L(value: Any?): Boolean = changed(value)

internal fun Composer.E(value: Any?): Boolean = changed(value)

internal fun Composer.h(): Boolean = skipping

internal fun Composer.y() = skipToGroupEnd()

internal fun Composer.s(): Any? = rememberedValue()

internal fun Composer.l(value: Any?) = updateRememberedValue(value)

/** Ends the restart group; the scope, if any, to hand the way to run the composable again. */
internal fun Composer.X(): RestartScope? = endRestartGroup()?.let(::RestartScope)

/** A restart scope: assigning [d] tells the runtime how to run the composable again. */
internal class RestartScope(private val scope: androidx.compose.runtime.ScopeUpdateScope) {
    var d: ((Composer, Int) -> Unit)? = null
        set(value) {
            field = value
            value?.let(scope::updateScope)
        }
}
