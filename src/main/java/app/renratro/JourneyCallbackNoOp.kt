/*
 * Callback object that accepts a Journey2 and does nothing.
 */
package app.renratro

import journey2.Journey2

object JourneyCallbackNoOp : (Journey2) -> Unit {
    override fun invoke(p1: Journey2) = Unit
}
