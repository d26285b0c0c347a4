/*
 * File-private leg callback that discards journey and leg, doing nothing.
 */
package app.journey2

import core.model.shared.Leg
import journey2.Journey2

private object EmptyLegClickAction : (Journey2, Leg) -> Unit {
    override fun invoke(journey: Journey2, leg: Leg) = Unit
}
