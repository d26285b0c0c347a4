/*
 * Public spotlight callback that ignores journey and params, returning Unit with no effect.
 */
package app.journey2

import core.screen.home.SpotlightParams
import journey2.Journey2

object EmptySpotlightAction : (Journey2, SpotlightParams) -> Unit {
    override fun invoke(journey: Journey2, spotlightParams: SpotlightParams) = Unit
}
