package renratro

import app.callback.FinishListener
import app.faq.FaqAndAnswer
import app.journey.ineligible.ChangeOfJourneyIneligibleScreen
import journey2.Journey2

/**
 * Implementers must also satisfy FinishListener.
 */
interface RenraTroView : FinishListener {
    fun showLoading()

    fun close()

    fun showJourney(journey: Journey2)

    fun showNoTickets()

    fun showTicketList()

    fun showError(message: String)

    fun showFareOptions(fareOptions: List<FaqAndAnswer>)

    /**
     * The calendar visibility and button state come from the caller, not from the journey.
     */
    fun showRestrictionDialog(
        journey: Journey2,
        showCalendar: Boolean,
        buttonState: CojButtonState,
    )

    fun showSyteRoResults(screen: ChangeOfJourneyIneligibleScreen)
}
