/*
 * A callback over a Journey2 and a Leg that ignores both.
 */
package app.renratro

import core.model.shared.Leg
import journey2.Journey2

class NoOpLegAction : (Journey2, Leg) -> Unit {
    override fun invoke(p1: Journey2, p2: Leg) {
    }
}
