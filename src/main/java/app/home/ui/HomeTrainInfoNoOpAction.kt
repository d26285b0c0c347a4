/*
 * Singleton one-argument handler that accepts a FlexiProduct and does nothing with it.
 */
package app.home.ui

import journey2.FlexiProduct
import kotlin.jvm.internal.Lambda

object HomeTrainInfoNoOpAction : Lambda<Unit>(1),
    Function1<FlexiProduct, Unit> {

    override fun invoke(it: FlexiProduct) {
        // no-op
    }
}
