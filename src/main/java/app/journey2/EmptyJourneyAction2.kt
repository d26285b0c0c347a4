/*
 * A second public no-op journey callback; invoking it has no effect.
 */
package app.journey2

import journey2.Journey2

object EmptyJourneyAction2 : (Journey2) -> Unit {
    override fun invoke(journey: Journey2) = Unit
}
