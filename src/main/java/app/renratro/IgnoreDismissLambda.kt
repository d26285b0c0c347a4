/*
 * Shared singleton Journey2 callback that does nothing on dismiss events.
 */
package app.renratro

import journey2.Journey2

object IgnoreDismissLambda : ((Journey2) -> Unit) {
    override fun invoke(journey: Journey2) {}
}
