/*
 * Shared singleton no-argument function whose invoke does nothing.
 */
package app.home.ui

import kotlin.jvm.internal.Lambda

object NoOpAction : Lambda<Unit>(0),
    Function0<Unit> {

    override fun invoke() {
    }
}
