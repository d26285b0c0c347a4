/*
 * Callback that closes the itinerary activity by calling its finish() when invoked.
 */
package app.itinerary.actions

import co.uk.peldemex.screen.itinerary.ItineraryActivity

class FinishActivityAction(
    private val activity: ItineraryActivity
) : () -> Unit {

    override fun invoke() {
        val act = activity
        act.finish()
    }
}
