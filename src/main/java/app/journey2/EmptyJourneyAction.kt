/*
 * Shared journey callback that ignores its argument and does nothing.
 */
package app.journey2

import journey2.Journey2

object EmptyJourneyAction : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) = Unit
}
