/*
 * A journey action that accepts any Journey2 and does nothing with it.
 */
package app.home.ui

import journey2.Journey2

object JourneyIgnoringAction : (Journey2) -> Unit {
    override fun invoke(value: Journey2) {
        // Ignore
    }
}
