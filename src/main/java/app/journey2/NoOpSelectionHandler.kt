/*
 * Journey selection callback that ignores both the journey and the flag.
 */
package app.journey2

import journey2.Journey2

object NoOpSelectionHandler : (Journey2, Boolean) -> Unit {
    override fun invoke(p1: Journey2, p2: Boolean) {
        // Nothing
    }
}
