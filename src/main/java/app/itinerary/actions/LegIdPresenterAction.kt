/*
 * Callback bound to one leg model that passes that leg's legId string to the presenter's showError
 * when invoked.
 */
package app.itinerary.actions

import co.uk.peldemex.screen.itinerary.ItineraryActivity
import taltenex.JourneyTripLegInformation

class LegIdPresenterAction(
    private val activity: ItineraryActivity, private val model: JourneyTripLegInformation
) : () -> Unit {

    override fun invoke() {

        val legIdString = model.legId
        activity.presenter.showError(legIdString)
    }
}
