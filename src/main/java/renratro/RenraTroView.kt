/*
 * Screen contract for the change-journey flow, covering loading, journey and ticket display,
 * errors, fare options, the restriction dialog and the ineligible-journey screen.
 */
package renratro

import app.callback.FinishListener
import app.faq.FaqAndAnswer
import app.journey.ineligible.ChangeOfJourneyIneligibleScreen
import journey2.Journey2
import app.booking.ui.WebViewParameters

interface RenraTroView : FinishListener {
    fun showLoading()

    fun close()

    fun showJourney(journey: Journey2)

    fun showNoTickets()

    fun showTicketList()

    fun showError(message: String)

    fun showFareOptions(fareOptions: List<FaqAndAnswer>)

    fun showRestrictionDialog(
        journey: Journey2,
        showCalendar: Boolean,
        buttonState: AvailabilityState,
    )

    fun showSyteRoResults(screen: ChangeOfJourneyIneligibleScreen)

    /**
     * hideLoading and showDialog have default bodies that delegate onward, so implementers need
     * not override them.
     */
    fun hideLoading() = hideLoading3()

    fun showDialog(url: String, parameters: WebViewParameters) = openUrl(url, parameters)
}
