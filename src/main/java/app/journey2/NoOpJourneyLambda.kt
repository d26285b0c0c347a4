/*
 * Singleton journey callback that ignores its argument and does nothing when called.
 */
package app.journey2

import journey2.Journey2

object NoOpJourneyLambda : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) = Unit
}
