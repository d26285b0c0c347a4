/*
 * A single shared journey callback that takes a journey and does nothing.
 */
package app.journey2

import journey2.Journey2

object NoOpJourneyAction : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) {}
}
