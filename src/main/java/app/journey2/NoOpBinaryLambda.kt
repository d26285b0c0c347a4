/*
 * Singleton callback that accepts a journey and spotlight parameters, ignores both and does
 * nothing.
 */
package app.journey2

import core.screen.home.SpotlightParams
import journey2.Journey2

object NoOpBinaryLambda : (Journey2, SpotlightParams) -> Unit {
    override fun invoke(journey: Journey2, product: SpotlightParams) = Unit
}
