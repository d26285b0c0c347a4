/*
 * Callback object that takes a Journey2 and returns Unit without acting.
 */
package app.renratro

import journey2.Journey2

object JourneyConsumerNoOp : (Journey2) -> Unit {
    override fun invoke(p1: Journey2) = Unit
}
